/*
 * Serializable list of segmentation types to show as tabs, with a default set.
 */
package com.elvalia.imagedriplib

import java.io.Serializable

data class DripSegmentationTabConfig(
    val tabList: List<DripSegmentationType>
) : Serializable {
    companion object {
        /**
         * The default holds overlay and background, so DRIP_COLOR gets no tab.
         */
        fun getTabList(): DripSegmentationTabConfig =
            DripSegmentationTabConfig(
                tabList = listOf(
                    DripSegmentationType.DRIP_OVERLAY,
                    DripSegmentationType.DRIP_BACKGROUND
                )
            )
    }
}
