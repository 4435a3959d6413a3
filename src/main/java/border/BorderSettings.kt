package border

import android.graphics.Color

/**
 * Width (px) and colour of the line drawn around each collage cell; 0 or less draws none.
 */
object BorderSettings {
    @JvmField
    var strokeWidth = 0f

    @JvmField
    var strokeColor = Color.WHITE
}
