/*
 * Bundles the background item view states with the position that changed.
 */
package com.elvalia.imagedriplib.view.background

import lm.BackgroundItemViewState

data class ImageBackgroundViewState(
    val changedPosition: Int,
    val itemViewStateList: List<BackgroundItemViewState>
)
