/*
 * combine walks the asset response and then the remote one. Each category becomes a tab info, its
 * textures are appended to one flat list tagged with their origin, and the tab index is mapped to
 * the flat position of that category's first texture.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureCategoryDataInfo
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataWrapper
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner

/**
 * Merges the asset and remote catalogues, asset categories first, into one texture list with a
 * tab per category.
 */
class TextureCombineMapper : DataCombiner<TextureResponse, TextureDataWrapper> {
    override fun combine(
        assetModel: TextureResponse?,
        remoteModel: TextureResponse?,
        status: Status
    ): TextureDataWrapper {
        val textures = mutableListOf<TextureDataModel>()
        val categories = mutableListOf<TextureCategoryDataInfo>()
        val categoryTextureIndexMap = mutableMapOf<Int, Int>()

        fun addCategories(response: TextureResponse?, origin: Origin) {
            // A null response or null category list adds nothing. A category with no textures
            // still gets a tab, mapped to the same start as the next tab. Example: asset
            // categories of 3 and 2 textures give {0→0, 1→3}, and a remote category then maps 2→5.
            response?.categories?.forEach { category ->
                categoryTextureIndexMap[categories.size] = textures.size
                categories.add(TextureCategoryDataInfo(category.categoryName, category.translate))
                category.textures?.forEach {
                    // The origin is also written onto the parsed TextureItem itself, not only onto
                    // the wrapping model.
                    it.origin = origin
                    textures.add(TextureDataModel(it, origin))
                }
            }
        }

        addCategories(assetModel, Origin.ASSET)
        addCategories(remoteModel, Origin.REMOTE)

        return TextureDataWrapper(textures, categories, categoryTextureIndexMap)
    }
}
