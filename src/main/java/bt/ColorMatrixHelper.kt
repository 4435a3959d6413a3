package bt

import android.graphics.ColorMatrix

object ColorMatrixHelper {

    /**
     * Sets the saturation on a -100..100 scale: -100 is grey, 0 leaves the colours, 100 doubles
     * their saturation.
     */
    fun setSaturation(colorMatrix: ColorMatrix, value: Float) {
        colorMatrix.setSaturation(1f + value.coerceIn(-100f, 100f) / 100f)
    }
}
