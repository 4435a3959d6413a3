/*
 * Reads a matrix's scale as the length of its first column; for example, values 3 and 4 give 5.
 */
package app.matrix2

import android.graphics.Matrix
import kotlin.math.sqrt

private val matrixValues = FloatArray(9)

fun Matrix.getScale(): Float {
    getValues(matrixValues)
    return sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3].toDouble() * matrixValues[3]).toFloat()
}
