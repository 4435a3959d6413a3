package com.elvalia.segmentationuilib.views.background

import ui.background.selection.BackgroundItemViewState

/**
 * Indicates which category and background changed.
 *
 * @param categoryId category id of the changed background
 * @param changedPosition position of the changed background in the category, -1 for all
 * @param viewStateListBackground items of the category
 */
data class ImageBackgroundViewState(
    val categoryId: Int,
    val changedPosition: Int,
    val viewStateListBackground: List<BackgroundItemViewState>
)
