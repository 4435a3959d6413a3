/*
 * Converts hex color strings to packed ARGB ints in the same order. Color.parseColor throws on any
 * unparseable entry.
 */
package util

import android.graphics.Color

object ColorParser {
    fun parseColors(
        hexColorList: List<String>
    ): IntArray {
        val colors = IntArray(hexColorList.size)
        hexColorList.forEachIndexed { i, item -> colors[i] = Color.parseColor(item) }
        return colors
    }
}
