package gradientutils

import android.graphics.drawable.GradientDrawable

object OrientationMapper {

    /**
     * Maps a gradient angle in degrees, as in a gradient drawable (0 = left to right, 90 = bottom
     * to top), to the nearest orientation.
     */
    fun toOrientation(angle: Int): GradientDrawable.Orientation {
        return when (((angle % 360 + 360) % 360 + 22) / 45 % 8) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            1 -> GradientDrawable.Orientation.BL_TR
            2 -> GradientDrawable.Orientation.BOTTOM_TOP
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.RIGHT_LEFT
            5 -> GradientDrawable.Orientation.TR_BL
            6 -> GradientDrawable.Orientation.TOP_BOTTOM
            else -> GradientDrawable.Orientation.TL_BR
        }
    }
}
