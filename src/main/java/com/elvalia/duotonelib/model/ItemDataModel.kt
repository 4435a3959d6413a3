package com.elvalia.duotonelib.model

import android.graphics.ColorMatrixColorFilter
import com.elvalia.duotonelib.japper.BackgroundType

/**
 * One duotone item: the filter that maps the person to its two colours, the background drawn
 * behind and the optional image layers behind and in front.
 */
data class ItemDataModel(
    val id: String,
    val origin: Origin,
    val duoColorMatrix: ColorMatrixColorFilter?,
    val duoColors: List<String>,
    val backgroundData: BackgroundData?,
    val layerData: LayerData?
)

data class BackgroundData(
    val type: BackgroundType?,
    val colors: List<String>,
    val angle: Int?,
    val isRadiusEqualMinEdge: Boolean
)

/**
 * Asset paths for asset items, urls for remote items.
 */
data class LayerData(
    val backLayerImageData: String?,
    val frontLayerImageData: String?
)
