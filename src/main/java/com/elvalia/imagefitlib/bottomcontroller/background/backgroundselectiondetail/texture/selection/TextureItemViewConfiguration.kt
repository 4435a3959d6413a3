package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection

/**
 * Position of a texture row in its list and the size of its preview in pixels.
 */
data class TextureItemViewConfiguration(
    val index: Int = 0,
    val size: Int = 0
)
