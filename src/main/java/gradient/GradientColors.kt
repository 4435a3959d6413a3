package gradient

import android.graphics.Color

object GradientColors {

    /**
     * The colours "#rrggbb" (or "#aarrggbb") as colour ints, in order, for a gradient shader.
     */
    fun toColorArray(colors: List<String>): IntArray = colors.map { Color.parseColor(it) }.toIntArray()
}
