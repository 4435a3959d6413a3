/*
 * Gson models of the spiral shape catalogue: a response holds categories, and each category holds
 * its title translations and its Shape list. Every field is nullable or has a default, so a
 * missing key leaves null or 0.
 */
package com.elvalia.segmentationuilib.views.spiral.japper

import com.google.gson.annotations.SerializedName

/**
 * The spiral shape catalogue: categories of shapes, remote paths relative to urlPrefix.
 */
data class ShapeResponse(
    @SerializedName("urlPrefix")
    val urlPrefix: String? = null,
    @SerializedName("categories")
    val categories: List<ShapeCategory>? = null
)

data class ShapeCategory(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("shapeCategoryTitleTranslates")
    val shapeCategoryTitleTranslates: List<ShapeCategoryTitle>? = null,
    @SerializedName("shapes")
    val shapes: List<Shape>? = null
)

/**
 * One entry of a category's title translations, pairing a code with a name.
 */
data class ShapeCategoryTitle(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("name")
    val name: String? = null
)
