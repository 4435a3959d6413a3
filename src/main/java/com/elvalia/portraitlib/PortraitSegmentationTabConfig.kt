/*
 * Holds the ordered segmentation tabs as a Serializable value; createDefault gives two tabs,
 * overlay first, color second.
 */
package com.elvalia.portraitlib

import java.io.Serializable

data class PortraitSegmentationTabConfig(
  val tabList: List<PortraitSegmentationType>
) : Serializable {

  companion object {
    fun createDefault(): PortraitSegmentationTabConfig {
      return PortraitSegmentationTabConfig(
        tabList = listOf(
          PortraitSegmentationType.PORTRAIT_OVERLAY,
          PortraitSegmentationType.PORTRAIT_COLOR
        )
      )
    }
  }
}
