package gradientutils

import android.graphics.Color

object ColorArrays {

    /**
     * Parses "#RRGGBB" / "#AARRGGBB" strings in order; a single colour is repeated, because a
     * gradient needs two.
     */
    fun toColorArray(colors: List<String>): IntArray {
        val parsed = colors.map(Color::parseColor)
        return if (parsed.size == 1) intArrayOf(parsed[0], parsed[0]) else parsed.toIntArray()
    }
}
