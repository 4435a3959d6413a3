/*
 * Computes a rectangle's area as width times height, without sorting its edges first.
 */
package app.matrix

import android.graphics.RectF

fun RectF.area(): Float {
    return this.width() * this.height()
}
