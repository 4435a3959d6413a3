package com.elvalia.doubleexposurelib.model

/**
 * All masks in one list, the category tabs, and for each tab index the list index of its first
 * mask.
 */
data class MaskDataWrapper(
    val maskDataModelList: List<MaskDataModel>,
    val categoryItemList: List<MaskCategoryDataInfo>,
    val categoryIndexMap: Map<Int, Int>
) {
    companion object {
        fun empty() = MaskDataWrapper(emptyList(), emptyList(), emptyMap())
    }
}
