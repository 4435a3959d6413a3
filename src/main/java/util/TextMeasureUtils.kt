package util

import android.graphics.Paint

object TextMeasureUtils {

    /**
     * Width of the widest word, the narrowest width at which no word has to break.
     */
    fun measureMinWidth(paint: Paint, text: String): Float {
        return text.split(' ', '\n').maxOfOrNull { paint.measureText(it) } ?: 0f
    }
}
