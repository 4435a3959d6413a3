package app.segmentation

import android.graphics.ColorMatrix
import kotlin.math.cos
import kotlin.math.sin

/**
 * Hue rotation as a colour matrix.
 */
object HueFilter {

    /**
     * Sets matrix to a rotation of the hue by degrees (-180..180), keeping the luminance.
     */
    fun setHue(matrix: ColorMatrix, degrees: Int) {
        val angle = Math.toRadians(degrees.coerceIn(-180, 180).toDouble())
        val cosVal = cos(angle).toFloat()
        val sinVal = sin(angle).toFloat()
        val lumR = 0.213f
        val lumG = 0.715f
        val lumB = 0.072f
        matrix.set(
            floatArrayOf(
                lumR + cosVal * (1 - lumR) + sinVal * -lumR,
                lumG + cosVal * -lumG + sinVal * -lumG,
                lumB + cosVal * -lumB + sinVal * (1 - lumB), 0f, 0f,
                lumR + cosVal * -lumR + sinVal * 0.143f,
                lumG + cosVal * (1 - lumG) + sinVal * 0.140f,
                lumB + cosVal * -lumB + sinVal * -0.283f, 0f, 0f,
                lumR + cosVal * -lumR + sinVal * -(1 - lumR),
                lumG + cosVal * -lumG + sinVal * lumG,
                lumB + cosVal * (1 - lumB) + sinVal * lumB, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
        )
    }
}
