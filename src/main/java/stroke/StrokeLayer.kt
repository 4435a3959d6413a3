package stroke

import android.graphics.Matrix

/**
 * One copy of the person in the motion trail: where it is drawn and how opaque.
 */
class StrokeLayer {
    val matrix = Matrix()
    var alpha: Int = 0
}
