/*
 * Holds what the filter screen shows: the active FilterState, metadata used for defaults, and the
 * group state for each part, with helpers that read them together.
 */
package com.elvalia.imagefilterlib

import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import com.elvalia.imagefilterlib.ui.FilterValue

data class ImageFilterFragmentViewState(
    val filterState: FilterState,
    val imageFilterMetaData: FilterMetaDataModel,
    val filterGroupViewState: FilterGroupViewState
) {

    fun filterText(): String {
        return filterGroupViewState.getTextForState(filterState) ?: "Unknown"
    }

    /**
     * A FilterValue.Progress stored for the current state wins. Any other value, or none, falls
     * back to the metadata default. toInt drops the fraction, so 42.7 gives 42.
     */
    fun progressValue(): Int {
        val filterValueForState = filterGroupViewState.getValueForState(filterState)
        if (filterValueForState is FilterValue.Progress) {
            return filterValueForState.progress.toInt()
        }

        return imageFilterMetaData.defaultValue.toInt()
    }

    companion object {
        fun empty() = ImageFilterFragmentViewState(
            FilterState.NoneState,
            FilterMetaDataModel.empty(),
            FilterGroupViewState()
        )
    }

    /**
     * Looks only at the group's parts, never at filterState. A state with a chosen filterState but
     * all parts null or empty still counts as empty, and mapFragmentState then returns its blank
     * group.
     */
    fun isEmpty(): Boolean {
        return filterGroupViewState.filterItemViewState == null &&
                filterGroupViewState.overlayItemViewState == null &&
                filterGroupViewState.glitchItemViewState == null &&
                filterGroupViewState.adjustItemViewStateList.isNullOrEmpty()
    }

    fun hasAnySelectedItem(): Boolean {
        return filterGroupViewState.hasAnySelectedItem()
    }
}
