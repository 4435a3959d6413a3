package com.elvalia.segmentationuilib.views.background

import ui.background.selection.BackgroundCategoryViewState

/**
 * All background categories with their item view states, as built from the catalogue.
 */
class BackgroundViewState(val categories: List<BackgroundCategoryViewState>)
