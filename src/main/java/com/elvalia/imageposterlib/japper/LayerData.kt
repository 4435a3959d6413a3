package com.elvalia.imageposterlib.japper

/**
 * One image of a poster: an asset path for asset items, a URL for remote ones.
 */
data class LayerData(
    val url: String,
    val blendMode: BlendMode
)
