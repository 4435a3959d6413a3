package com.elvalia.doubleexposurelib.japper

/**
 * The mask catalogue JSON (the asset list and the remote list): categories of mask photos.
 */
data class MaskResponse(val categories: List<MaskCategory>?)

data class MaskCategory(
    val categoryName: String?,
    val translate: List<MaskCategoryTitle>?,
    val masks: List<MaskItem>?
)

/**
 * A category name in one language; code is a language code such as "de" or "zh-CN".
 */
data class MaskCategoryTitle(
    val code: String?,
    val name: String?
)
