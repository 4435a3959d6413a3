/*
 * Wraps the current filter tab in a data class view state.
 */
package com.elvalia.imagefilterlib

data class FilterTabViewState(
    val tab: FilterTab
)
