package com.elvalia.segmentationuilib.views.spiral

import spiralitems.SpiralItemViewState

/**
 * Indicates which category and shape changed.
 *
 * @param categoryId category id of the changed shape
 * @param changedPosition position of the changed shape in category
 * @param viewStateListSpiral items of category that shape is changed
 */
data class ImageSpiralViewState(
    val categoryId: Int, val changedPosition: Int, val viewStateListSpiral: List<SpiralItemViewState>
)
