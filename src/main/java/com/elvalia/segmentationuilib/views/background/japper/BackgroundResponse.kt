/*
 * Gson models of the background catalogue JSON: a response holds categories, and each category
 * holds its title translations and its BackgroundItem list. Every field is nullable or has a
 * default, so a key missing from the JSON leaves null or 0.
 */
package com.elvalia.segmentationuilib.views.background.japper

import com.google.gson.annotations.SerializedName

/**
 * The background catalogue: categories of backgrounds, remote paths relative to urlPrefix.
 */
data class BackgroundResponse(
    @SerializedName("urlPrefix")
    val urlPrefix: String? = null,
    @SerializedName("categories")
    val categories: List<BackgroundCategory>? = null
)

data class BackgroundCategory(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("backgroundCategoryTitleTranslates")
    val backgroundCategoryTitleTranslates: List<BackgroundCategoryTitle>? = null,
    @SerializedName("backgrounds")
    val backgrounds: List<BackgroundItem>? = null
)

/**
 * One entry of a category's title translations, pairing a code with a name.
 */
data class BackgroundCategoryTitle(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("name")
    val name: String? = null
)
