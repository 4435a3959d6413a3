/*
 * Pairs a transform matrix with a rectangle as one data value.
 */
package app.cysatix

import android.graphics.Matrix
import android.graphics.RectF

data class PopArtBitmapItem(
    val positionMatrix: Matrix,
    val rect: RectF)
