package com.elvalia.imagedriplib

/**
 * What the drip tabs start with: the tab types to show and the one selected first.
 */
data class DripSegmentationInitialState(
    val dripSegmentationType: DripSegmentationType,
    val dripSegmentationTabConfig: DripSegmentationTabConfig
) {
    val initialTab: DripSegmentationType
        get() = dripSegmentationType

    fun hasTab(dripSegmentationType: DripSegmentationType): Boolean {
        return dripSegmentationTabConfig.tabList.contains(dripSegmentationType)
    }
}
