package com.elvalia.portraitlib

/**
 * The segmentation types offered as tabs and the one selected.
 */
data class PortraitSegmentationSelection(
    val availableTypes: List<PortraitSegmentationType>,
    val selectedType: PortraitSegmentationType?
) {
    fun isAvailable(segmentationType: PortraitSegmentationType): Boolean {
        return availableTypes.contains(segmentationType)
    }
}
