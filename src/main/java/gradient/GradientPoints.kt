/*
 * Maps each of the eight orientations to two corners of a rect. getStartPoint gives the point
 * where the gradient begins and getEndPoint the point where it ends, so both are called with the
 * same rect and orientation to build one linear gradient.
 */
package gradient

import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable

/**
 * End points of a linear gradient across a rect, laid out the way GradientDrawable draws each
 * orientation.
 */
object GradientPoints {

    /**
     * Horizontal orientations lie on the top edge and vertical ones on the left edge. For a linear
     * gradient only the position along the line's direction sets the colour, so that edge choice
     * does not shift the colours.
     */
    fun getStartPoint(rect: RectF, orientation: GradientDrawable.Orientation): PointF {
        return when (orientation) {
            GradientDrawable.Orientation.TOP_BOTTOM -> PointF(rect.left, rect.top)
            GradientDrawable.Orientation.TR_BL -> PointF(rect.right, rect.top)
            GradientDrawable.Orientation.RIGHT_LEFT -> PointF(rect.right, rect.top)
            GradientDrawable.Orientation.BR_TL -> PointF(rect.right, rect.bottom)
            GradientDrawable.Orientation.BOTTOM_TOP -> PointF(rect.left, rect.bottom)
            GradientDrawable.Orientation.BL_TR -> PointF(rect.left, rect.bottom)
            GradientDrawable.Orientation.LEFT_RIGHT -> PointF(rect.left, rect.top)
            GradientDrawable.Orientation.TL_BR -> PointF(rect.left, rect.top)
        }
    }

    /**
     * Example: rect (0, 0, 100, 50) with TL_BR runs from (0, 0) to (100, 50).
     */
    fun getEndPoint(rect: RectF, orientation: GradientDrawable.Orientation): PointF {
        return when (orientation) {
            GradientDrawable.Orientation.TOP_BOTTOM -> PointF(rect.left, rect.bottom)
            GradientDrawable.Orientation.TR_BL -> PointF(rect.left, rect.bottom)
            GradientDrawable.Orientation.RIGHT_LEFT -> PointF(rect.left, rect.top)
            GradientDrawable.Orientation.BR_TL -> PointF(rect.left, rect.top)
            GradientDrawable.Orientation.BOTTOM_TOP -> PointF(rect.left, rect.top)
            GradientDrawable.Orientation.BL_TR -> PointF(rect.right, rect.top)
            GradientDrawable.Orientation.LEFT_RIGHT -> PointF(rect.right, rect.top)
            GradientDrawable.Orientation.TL_BR -> PointF(rect.right, rect.bottom)
        }
    }
}
