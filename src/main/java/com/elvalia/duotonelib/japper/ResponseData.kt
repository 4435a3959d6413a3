/*
 * Parses duotone catalogue entries and turns each into the model the screen draws from. mapTo
 * fills absent JSON values with defaults. When at least two colours are given, it builds a colour
 * filter from the first two; further colours stay in the list but play no part in the filter.
 */
package com.elvalia.duotonelib.japper

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.elvalia.duotonelib.model.BackgroundData
import com.elvalia.duotonelib.model.ItemDataModel
import com.elvalia.duotonelib.model.LayerData
import com.elvalia.duotonelib.model.Origin

/**
 * The duotone catalogue JSON (asset duotone_local_assets.json and the remote list).
 */
data class ResponseData(val items: List<ItemData>?)

data class ItemData(
    val id: String?,
    val duoColors: List<String>?,
    val backgroundData: BackgroundJson?,
    val layerData: LayerJson?
) {

    /**
     * A null id becomes an empty string and a null isRadiusEqualMinEdge becomes false; a colour
     * string that Color.parseColor cannot read throws IllegalArgumentException.
     */
    fun mapTo(origin: Origin): ItemDataModel {
        val colors = duoColors.orEmpty()
        return ItemDataModel(
            id = id.orEmpty(),
            origin = origin,
            duoColorMatrix = if (colors.size >= 2) createDuoColorFilter(colors[0], colors[1]) else null,
            duoColors = colors,
            backgroundData = backgroundData?.let {
                BackgroundData(it.type, it.colors.orEmpty(), it.angle, it.isRadiusEqualMinEdge ?: false)
            },
            layerData = layerData?.let { LayerData(it.backLayerImageData, it.frontLayerImageData) }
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
            // Example: a dark red of 40 and a light red of 240 give a range of 200/255. A white
            // pixel's weighted sum is 255, so its red becomes 200 + 40 = 240, and a black pixel's
            // red becomes 40.
            val range = (lightChannel - darkChannel) / 255f
            return floatArrayOf(0.299f * range, 0.587f * range, 0.114f * range, 0f, darkChannel.toFloat())
        }
        // Three rows of five plus the alpha row make the 20 values of Android's 4x5 ColorMatrix,
        // listed row by row.
        val matrix = row(Color.red(darkColor), Color.red(lightColor)) +
            row(Color.green(darkColor), Color.green(lightColor)) +
            row(Color.blue(darkColor), Color.blue(lightColor)) +
            floatArrayOf(0f, 0f, 0f, 1f, 0f)
        return ColorMatrixColorFilter(ColorMatrix(matrix))
    }
}

data class BackgroundJson(
    val type: BackgroundType?,
    val colors: List<String>?,
    val angle: Int?,
    val isRadiusEqualMinEdge: Boolean?
)

data class LayerJson(
    val backLayerImageData: String?,
    val frontLayerImageData: String?
)
