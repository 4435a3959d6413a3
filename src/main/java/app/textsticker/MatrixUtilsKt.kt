/*
 * Reads rotation, scale and translation out of an android Matrix, with rotation rounded to whole
 * degrees. Every function refills one shared nine-value scratch array, so its contents never carry
 * over between calls.
 */
package app.textsticker

import android.graphics.Matrix
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.math.sqrt

private val values = FloatArray(9)

internal fun Matrix.copy(): Matrix {
    getValues(values)
    return Matrix().apply {
        setValues(values)
    }
}

internal fun Matrix.getRotation(): Float {
    getValues(values)
    return (
        atan2(
            values[Matrix.MSKEW_X].toDouble(),
            values[Matrix.MSCALE_X].toDouble()
        ) * (180 / PI)
    ).roundToInt().toFloat()
}

internal fun Matrix.getScaleX(): Float {
    getValues(values)
    // Takes the length of the first column, so scale X 0.6 with skew Y 0.8 gives 1.0.
    return sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y].toDouble() * values[Matrix.MSKEW_Y])
        .toFloat()
}

internal fun Matrix.getTranslateY(): Float {
    getValues(values)
    return values[Matrix.MTRANS_Y]
}
