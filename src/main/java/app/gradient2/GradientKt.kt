/*
 * Maps a GradientDrawable orientation to a start and an end point on a rectangle for a linear
 * gradient. Each start point lies on the side or corner that the orientation's name ends at, and
 * each end point on the one it begins at.
 */
package app.gradient2

import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable

fun RectF.startPointOf(orientation: GradientDrawable.Orientation): PointF =
    when (orientation) {
        // right - width() / 2 is the horizontal centre: left 0 and right 100 give 50; the vertical
        // centre is worked out the same way from bottom and height.
        GradientDrawable.Orientation.TOP_BOTTOM -> PointF(right - (width() / 2), bottom)
        GradientDrawable.Orientation.TR_BL -> PointF(left, bottom)
        GradientDrawable.Orientation.RIGHT_LEFT -> PointF(left, bottom - (height() / 2))
        GradientDrawable.Orientation.BR_TL -> PointF(left, top)
        GradientDrawable.Orientation.BOTTOM_TOP -> PointF(right - (width() / 2), top)
        GradientDrawable.Orientation.BL_TR -> PointF(right, top)
        GradientDrawable.Orientation.LEFT_RIGHT -> PointF(right, bottom - (height() / 2))
        GradientDrawable.Orientation.TL_BR -> PointF(right, bottom)
    }

/**
 * For every orientation this returns the point opposite startPointOf, so the pair spans the
 * rectangle's width, height or diagonal.
 */
fun RectF.endPointOf(orientation: GradientDrawable.Orientation): PointF =
    when (orientation) {
        GradientDrawable.Orientation.TOP_BOTTOM -> PointF(right - (width() / 2), top)
        GradientDrawable.Orientation.TR_BL -> PointF(right, top)
        GradientDrawable.Orientation.RIGHT_LEFT -> PointF(right, bottom - (height() / 2))
        GradientDrawable.Orientation.BR_TL -> PointF(right, bottom)
        GradientDrawable.Orientation.BOTTOM_TOP -> PointF(right - (width() / 2), bottom)
        GradientDrawable.Orientation.BL_TR -> PointF(left, bottom)
        GradientDrawable.Orientation.LEFT_RIGHT -> PointF(left, bottom - (height() / 2))
        GradientDrawable.Orientation.TL_BR -> PointF(left, top)
    }
