package com.elvalia.imagefilterlib

import com.elvalia.imagefilterlib.ui.FilterValue
import adjust.AdjustItemViewState
import app.glitch.GlitchFilterItemViewState
import app.overlay.OverlayItemViewState
import filter.FilterItemState

/**
 * Contains the state for the main filter groups in the library.
 */
data class FilterGroupViewState(
    val filterItemViewState: FilterItemState? = null,
    val glitchItemViewState: GlitchFilterItemViewState? = null,
    val overlayItemViewState: OverlayItemViewState? = null,
    val adjustItemViewStateList: List<AdjustItemViewState>? = null,
) {
    /**
     * Maps a UI state to the name of the group it concerns. NoneState always yields null.
     */
    fun getTextForState(filterState: FilterUiState): String? {
        return when (filterState) {
            is FilterUiState.AdjustChangedState -> adjustItemViewStateList?.getOrNull(filterState.index)?.filterId.toString()
            FilterUiState.FilterNoneState -> filterItemViewState?.filterName
            is FilterUiState.FilterChangedState -> filterItemViewState?.filterName
            is FilterUiState.GlitchChangedState -> glitchItemViewState?.filterName
            FilterUiState.GlitchNoneState -> glitchItemViewState?.filterName
            is FilterUiState.ReselectedState -> glitchItemViewState?.filterName
            FilterUiState.NoneState -> null
            is FilterUiState.OverlayChangedState -> overlayItemViewState?.filterName
            FilterUiState.OverlayNoneState -> overlayItemViewState?.filterName
            is FilterUiState.ReloadState -> overlayItemViewState?.filterName
            is FilterUiState.SelectedState -> adjustItemViewStateList?.getOrNull(filterState.index)?.filterId.toString()
            is FilterUiState.ValueChangedState -> filterItemViewState?.filterName
        }
    }

    /**
     * Follows the same state-to-group mapping as getTextForState, but a null list or an
     * out-of-range index gives null here.
     */
    fun getValueForState(filterState: FilterUiState): FilterValue? {
        return when (filterState) {
            is FilterUiState.AdjustChangedState -> adjustItemViewStateList?.getOrNull(filterState.index)?.filterValue
            FilterUiState.FilterNoneState -> filterItemViewState?.filterValue
            is FilterUiState.FilterChangedState -> filterItemViewState?.filterValue
            is FilterUiState.GlitchChangedState -> glitchItemViewState?.filterValue
            FilterUiState.GlitchNoneState -> glitchItemViewState?.filterValue
            is FilterUiState.ReselectedState -> glitchItemViewState?.filterValue
            FilterUiState.NoneState -> null
            is FilterUiState.OverlayChangedState -> overlayItemViewState?.filterValue
            FilterUiState.OverlayNoneState -> overlayItemViewState?.filterValue
            is FilterUiState.ReloadState -> overlayItemViewState?.filterValue
            is FilterUiState.SelectedState -> adjustItemViewStateList?.getOrNull(filterState.index)?.filterValue
            is FilterUiState.ValueChangedState -> filterItemViewState?.filterValue
        }
    }

    /**
     * True if any group's current item is premium or locked. Null groups and an empty adjust list
     * count as false.
     */
    fun hasAnySelectedItem(): Boolean {
        val isPremium1 = filterItemViewState?.isPremium ?: false
        val isPremium2 = glitchItemViewState?.isLocked ?: false
        val isPremium3 = overlayItemViewState?.isPremium ?: false
        val isPremium4 = adjustItemViewStateList?.any { it.isPremium } ?: false
        return isPremium1 || isPremium2 || isPremium3 || isPremium4
    }

    /**
     * True only when all four groups are null; an empty adjust list does not count as empty.
     */
    fun isEmpty2(): Boolean {
        return listOf(
            filterItemViewState,
            glitchItemViewState,
            overlayItemViewState,
            adjustItemViewStateList
        ).all { it == null }
    }
}
