package colors

import android.graphics.Color

object ColorAlphaUtils {

    /**
     * The colour with its alpha replaced by alpha (0..255).
     */
    fun applyAlpha(color: Int, alpha: Int): Int {
        return Color.argb(alpha.coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))
    }
}
