package util

import android.graphics.RectF

object ScaleUtils {

    /**
     * Moves the right edge by deltaX; the left edge stays.
     */
    fun resizeWidth(rect: RectF, deltaX: Float) {
        rect.right += deltaX
    }
}
