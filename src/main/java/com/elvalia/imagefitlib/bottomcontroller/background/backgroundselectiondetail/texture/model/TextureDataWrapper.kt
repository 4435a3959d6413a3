package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model

/**
 * The texture catalogue as the panel shows it: all textures in one list, the categories as tabs,
 * and for each tab index the list index of its first texture.
 */
data class TextureDataWrapper(
    val textureDataModelList: List<TextureDataModel>,
    val categoryItemList: List<TextureCategoryDataInfo>,
    val categoryTextureIndexMap: Map<Int, Int>
) {
    companion object {
        fun empty(): TextureDataWrapper {
            return TextureDataWrapper(emptyList(), emptyList(), emptyMap())
        }
    }
}
