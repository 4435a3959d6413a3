package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper.TextureItem

/**
 * A texture of the catalogue with the source it is read from.
 */
data class TextureDataModel(
    val texture: TextureItem,
    val origin: Origin
) {

    /**
     * True for the model that stands for no texture.
     */
    val isEmpty: Boolean
        get() = texture.isEmpty

    companion object {
        fun empty(): TextureDataModel {
            return TextureDataModel(TextureItem.empty(), Origin.NONE)
        }
    }
}
