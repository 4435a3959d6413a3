/*
 * Provides a fixed colour palette as packed ARGB ints, parsed once when the object initialises.
 * @JvmField exposes the array to Java as a plain static field with no getter.
 */
package com.elvalia.linecolorpicker

import android.graphics.Color

object ColorPalettes {

    /**
     * Border colours of the collage, white first.
     */
    @JvmField
    val collageColors = intArrayOf(
        Color.WHITE, Color.BLACK, Color.parseColor("#9E9E9E"), Color.parseColor("#F44336"),
        Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"), Color.parseColor("#3F51B5"),
        Color.parseColor("#2196F3"), Color.parseColor("#00BCD4"), Color.parseColor("#4CAF50"),
        Color.parseColor("#CDDC39"), Color.parseColor("#FFEB3B"), Color.parseColor("#FF9800"),
        Color.parseColor("#795548")
    )
}
