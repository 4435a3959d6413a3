package util

import kotlin.math.atan2

object AngleUtils {

    /**
     * Angle in degrees of the point (x, y) seen from the centre (centerX, centerY).
     */
    fun calculateAngle(x: Float, y: Float, centerX: Float, centerY: Float): Double {
        return Math.toDegrees(atan2((y - centerY).toDouble(), (x - centerX).toDouble()))
    }
}
