package com.elvalia.popartlib.ui

import mask.MaskItemViewState

/**
 * Data class, so equality compares changedPosition and every item of the mask list.
 */
internal data class FilterViewState(
    val changedPosition: Int,
    val viewStateListMask: List<MaskItemViewState>
)
