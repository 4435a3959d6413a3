package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model

/**
 * One tab of the texture panel: its default name and its names in other languages.
 */
data class TextureCategoryDataInfo(
    val categoryName: String,
    val translate: List<TextureCategoryTranslation>? = null
)

/**
 * A category name in the language with the given code (for example "de").
 */
data class TextureCategoryTranslation(
    val code: String,
    val name: String
)
