/*
 * Pairs a list of mask item view states with the index that changed.
 */
package com.elvalia.popartlib.ui

import app.cysatix.item.FilterItemViewState as MaskItemViewState

data class FilterViewState(
    val changedPosition: Int,
    val viewStateListMask: List<MaskItemViewState>
)
