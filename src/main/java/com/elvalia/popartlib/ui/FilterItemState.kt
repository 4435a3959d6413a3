package com.elvalia.popartlib.ui

/**
 * The filter list with its selected position (-1 before the first selection).
 */
internal class FilterItemState(
    val viewState: FilterViewState,
    val selectedPosition: Int
)
