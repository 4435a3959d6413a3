package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureCategoryTranslation
import com.google.gson.annotations.SerializedName

/**
 * One category of the texture catalogue JSON: its name, its names in other languages and its
 * textures.
 */
data class TextureCategory(

    @SerializedName("categoryName")
    var categoryName: String = "",

    @SerializedName("translate")
    var translate: List<TextureCategoryTranslation>? = null,

    @SerializedName("textures")
    var textures: List<TextureItem>? = null
)
