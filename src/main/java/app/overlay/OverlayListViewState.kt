/*
 * Pairs the overlay adapter's item list with the last ListEvent. From them it derives the selected
 * overlay item, the visibility of the progress indicator and the selected filter's metadata.
 */
package app.overlay

import android.view.View
import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import app.listevent.ListEvent

data class OverlayListViewState(
    val overlayItemViewStateList: List<SelectableItemState>,
    val overlayListUpdateEvent: ListEvent
) {

    companion object {
        fun createEmpty(): OverlayListViewState {
            return OverlayListViewState(ArrayList(), ListEvent.Idle)
        }
    }

    /**
     * Takes the item at the index carried by the event. Idle and Cleared give null, and so does
     * any entry that is not an OverlayItemViewState, such as a SelectedVisibilityItemState. An
     * index outside the list throws.
     */
    fun getSelectedItemViewState(): OverlayItemViewState? {
        return when (overlayListUpdateEvent) {
            ListEvent.Idle, ListEvent.Cleared -> {
                null
            }
            is ListEvent.SelectionChanged -> {
                overlayItemViewStateList[overlayListUpdateEvent.newSelectedItemIndex]
            }
            is ListEvent.ItemSelected -> {
                overlayItemViewStateList[overlayListUpdateEvent.selectedItemIndex]
            }
            is ListEvent.ItemUpdated -> {
                overlayItemViewStateList[overlayListUpdateEvent.updatedItemIndex]
            }
            is ListEvent.ItemReady -> {
                overlayItemViewStateList[overlayListUpdateEvent.readyItemIndex]
            }
            is ListEvent.ItemUpdatedByUser -> {
                overlayItemViewStateList[overlayListUpdateEvent.updatedItemIndex]
            }
            is ListEvent.ItemRefreshed -> {
                overlayItemViewStateList[overlayListUpdateEvent.updatedItemIndex]
            }
        } as? OverlayItemViewState
    }

    fun getProgressVisibility(): Int {
        return when (overlayListUpdateEvent) {
            ListEvent.Cleared -> {
                View.VISIBLE
            }
            else -> {
                View.GONE
            }
        }
    }

    fun getFilterMetaData(): FilterMetaDataModel {
        // Falls back to FilterMetaDataModel.empty() when no overlay item is selected or its model
        // has no metadata.
        return getSelectedItemViewState()?.overlayModel?.filterMetaData ?: FilterMetaDataModel.empty()
    }
}
