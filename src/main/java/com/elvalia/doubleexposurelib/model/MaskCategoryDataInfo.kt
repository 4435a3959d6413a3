package com.elvalia.doubleexposurelib.model

import com.elvalia.doubleexposurelib.japper.MaskCategoryTitle

/**
 * A category tab: its name and its translations.
 */
data class MaskCategoryDataInfo(
    val categoryName: String?,
    val translate: List<MaskCategoryTitle>?
)
