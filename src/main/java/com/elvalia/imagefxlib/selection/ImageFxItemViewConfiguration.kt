package com.elvalia.imagefxlib.selection

import android.content.Context
import androidx.core.content.ContextCompat
import com.elvalia.imagefxlib.R

/**
 * How a selected light FX item is marked: the colour and width of its frame.
 */
data class ImageFxItemViewConfiguration(val selectedColor: Int, val selectedBorderWidthPx: Int) {
    companion object {
        fun createDefault(context: Context): ImageFxItemViewConfiguration {
            val density = context.resources.displayMetrics.density
            return ImageFxItemViewConfiguration(
                ContextCompat.getColor(context, R.color.color_blue),
                (2 * density).toInt()
            )
        }
    }
}
