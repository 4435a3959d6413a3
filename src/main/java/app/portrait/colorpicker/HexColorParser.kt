/*
 * Turns each color string into an ARGB int, keeping their order.
 */
package app.portrait.colorpicker

import android.graphics.Color

object HexColorParser {

    /**
     * Color.parseColor throws IllegalArgumentException on an unrecognized string.
     */
    fun parseColors(hexColorList: List<String>): IntArray {
        return hexColorList.mapIndexed { index, color ->
            Color.parseColor(color)
        }.toIntArray()
    }
}
