/*
 * Top-level Gson shape of a texture response: a version that defaults to 0 and a nullable category
 * list.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import com.google.gson.annotations.SerializedName

data class TextureResponse(

    @SerializedName("version")
    val version : Int = 0,

    @SerializedName("categories")
    var categories: List<TextureCategory>? = null
)
