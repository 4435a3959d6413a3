/*
 * Parses the pop-art filter catalogue into models. mapTo turns colour strings into ints and each
 * pair of duo colours into a ColorMatrixColorFilter that maps luminance onto a two-colour ramp.
 */
package com.elvalia.popartlib.japper

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.elvalia.popartlib.model.FilterDataModel
import com.elvalia.popartlib.model.Origin

/**
 * The pop-art filter catalogue JSON (asset pop_art_filters.json).
 */
data class FilterResponse(val filters: List<FilterJson>?)

data class FilterJson(
    val id: String?,
    val bgColors: List<String>?,
    val overlayColors: List<String>?,
    val duoColors: List<List<String>>?,
    val types: List<FilterType>?
) {

    fun mapTo(origin: Origin): FilterDataModel {
        // A null list becomes empty, and this one list serves as both the icon and background
        // colours. Color.parseColor throws IllegalArgumentException on any unknown colour string.
        val bgColors = bgColors.orEmpty().map(Color::parseColor)
        // A null id becomes "" and null types an empty list, but a missing duoColors stays null.
        // Each inner pair needs at least two entries, or it[1] throws.
        return FilterDataModel(
            id = id.orEmpty(),
            origin = origin,
            iconColors = bgColors,
            bgColors = bgColors,
            overlayColors = overlayColors.orEmpty().map(Color::parseColor),
            colorMatrixColorFilter = duoColors?.map { createDuoColorFilter(it[0], it[1]) },
            types = types.orEmpty()
        )
    }

    /**
     * Maps the luminance of a pixel onto the line from the dark colour (black) to the light colour
     * (white); alpha is kept.
     */
    private fun createDuoColorFilter(dark: String, light: String): ColorMatrixColorFilter {
        val darkColor = Color.parseColor(dark)
        val lightColor = Color.parseColor(light)
        fun row(darkChannel: Int, lightChannel: Int): FloatArray {
            // The channel's span per unit of luminance; for example, dark 40 and light 200 give
            // 160/255.
            val range = (lightChannel - darkChannel) / 255f
            // Output = dark + luminance x range. With 40 and 200, luminance 0 gives 40, 255 gives
            // 200 and 127.5 gives 120.
            return floatArrayOf(0.299f * range, 0.587f * range, 0.114f * range, 0f, darkChannel.toFloat())
        }
        // Three colour rows and an identity alpha row make the 20 floats of a 4x5 ColorMatrix.
        return ColorMatrixColorFilter(
            ColorMatrix(
                row(Color.red(darkColor), Color.red(lightColor)) +
                    row(Color.green(darkColor), Color.green(lightColor)) +
                    row(Color.blue(darkColor), Color.blue(lightColor)) +
                    floatArrayOf(0f, 0f, 0f, 1f, 0f)
            )
        )
    }
}
