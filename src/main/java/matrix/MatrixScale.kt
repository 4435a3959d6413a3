package matrix

import android.graphics.Matrix
import kotlin.math.sqrt

/**
 * The uniform scale of the matrix, taken from the length of its mapped x axis (rotation-safe).
 */
val Matrix.scale: Float
    get() {
        val values = FloatArray(9)
        getValues(values)
        val scaleX = values[Matrix.MSCALE_X]
        val skewY = values[Matrix.MSKEW_Y]
        return sqrt(scaleX * scaleX + skewY * skewY)
    }
