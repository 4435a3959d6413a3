/*
 * Bundles the optional view state of four filter groups and answers questions about them. Given a
 * FilterState, the two lookup methods pick the group that state belongs to and read either its
 * display name or its value. Callers can use these to show the label and value for whatever is
 * being edited. The remaining checks report whether any held item is premium or locked, and
 * whether no group is set at all.
 */
package com.elvalia.imagefilterlib

import com.elvalia.imagefilterlib.ui.FilterValue
import adjust.AdjustItemViewState
import app.glitch.GlitchFilterItemViewState
import app.overlay.OverlayItemViewState
import filter.list.FilterItemState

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
     * Adjust states index into the list with getOrNull, so an index outside it gives null: with
     * three adjust items, adjustIndex 5 returns null. The per-group none states still return that
     * group's current name, while NoneState and any unlisted state give null.
     */
    fun getTextForState(filterState: FilterState): String? {
        return when (filterState) {
            is FilterState.AdjustItemState -> adjustItemViewStateList?.getOrNull(filterState.adjustIndex)?.filterId
            FilterState.FilterNoneState -> filterItemViewState?.filterName
            is FilterState.FilterItemState -> filterItemViewState?.filterName
            is FilterState.GlitchItemState -> glitchItemViewState?.filterName
            FilterState.GlitchNoneState -> glitchItemViewState?.filterName
            is FilterState.GlitchLayerState -> glitchItemViewState?.filterName
            FilterState.NoneState -> null
            is FilterState.OverlayItemState -> overlayItemViewState?.getFilterName()
            FilterState.OverlayNoneState -> overlayItemViewState?.getFilterName()
            is FilterState.OverlayLayerState -> overlayItemViewState?.getFilterName()
            is FilterState.AdjustLayerState -> adjustItemViewStateList?.getOrNull(filterState.adjustIndex)?.filterId
            is FilterState.FilterLayerState -> filterItemViewState?.filterName
            else -> null
        }
    }

    /**
     * Mirrors getTextForState branch for branch, returning the value instead of the name, with the
     * same null cases.
     */
    fun getValueForState(filterState: FilterState): FilterValue? {
        return when (filterState) {
            is FilterState.AdjustItemState -> adjustItemViewStateList?.getOrNull(filterState.adjustIndex)?.filterValue
            FilterState.FilterNoneState -> filterItemViewState?.filterValue
            is FilterState.FilterItemState -> filterItemViewState?.filterValue
            is FilterState.GlitchItemState -> glitchItemViewState?.filterValue
            FilterState.GlitchNoneState -> glitchItemViewState?.filterValue
            is FilterState.GlitchLayerState -> glitchItemViewState?.filterValue
            FilterState.NoneState -> null
            is FilterState.OverlayItemState -> overlayItemViewState?.filterValue
            FilterState.OverlayNoneState -> overlayItemViewState?.filterValue
            is FilterState.OverlayLayerState -> overlayItemViewState?.filterValue
            is FilterState.AdjustLayerState -> adjustItemViewStateList?.getOrNull(filterState.adjustIndex)?.filterValue
            is FilterState.FilterLayerState -> filterItemViewState?.filterValue
            else -> null
        }
    }

    /**
     * True when the filter or overlay item is premium, the glitch item is locked, or any adjust
     * item is premium. Absent groups count as false, so an all-null state gives false.
     */
    fun hasAnySelectedItem(): Boolean {
        val isPremium1 = filterItemViewState?.isPremium ?: false
        val isPremium2 = glitchItemViewState?.isLocked ?: false
        val isPremium3 = overlayItemViewState?.isPremium() ?: false
        val isPremium4 = adjustItemViewStateList?.any { it.isPremium } ?: false
        return isPremium1 || isPremium2 || isPremium3 || isPremium4
    }

    /**
     * Only null groups count as empty, so an empty adjust list makes this false.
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
