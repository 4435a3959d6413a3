/*
 * Snapshot of the whole filter list together with the selection event that produced it. The event
 * picks both the selected item and whether the progress indicator shows.
 */
package filter.list

import android.view.View
import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import zenlania.background.selectionevent.SelectionEvent

data class FilterListViewState(
    val filterItemViewStateList: List<SelectableItemState>,
    val filterListUpdateEvent: SelectionEvent,
) {

    /**
     * The progress indicator shows only for Cleared.
     */
    val progressVisibility: Int
        get() {
            return if (filterListUpdateEvent == SelectionEvent.Cleared) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    /**
     * Falls back to an empty metadata model when nothing is selected or the selected entry is not
     * a filter.
     */
    val filterMetaData: FilterMetaDataModel
        get() {
            return getSelectedFilterItem()?.filterModel?.filterMetaData
                ?: FilterMetaDataModel.empty()
        }

    /**
     * Reads the index carried by the event. Idle and Cleared give null, and an entry that is not a
     * FilterItemState gives null through the safe cast. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun getSelectedFilterItem(): FilterItemState? {
        return when (filterListUpdateEvent) {
            SelectionEvent.Idle, SelectionEvent.Cleared -> null
            is SelectionEvent.SelectionChanged -> {
                filterItemViewStateList[filterListUpdateEvent.newSelectedItemIndex] as? FilterItemState
            }

            is SelectionEvent.ItemSelected -> {
                filterItemViewStateList[filterListUpdateEvent.selectedItemIndex] as? FilterItemState
            }

            is SelectionEvent.ItemUpdated -> {
                filterItemViewStateList[filterListUpdateEvent.updatedItemIndex] as? FilterItemState
            }

            is SelectionEvent.ItemReady -> {
                filterItemViewStateList[filterListUpdateEvent.readyItemIndex] as? FilterItemState
            }

            is SelectionEvent.ItemUpdatedByUser -> {
                filterItemViewStateList[filterListUpdateEvent.updatedItemIndex] as? FilterItemState
            }

            is SelectionEvent.ItemRefreshed -> {
                filterItemViewStateList[filterListUpdateEvent.updatedItemIndex] as? FilterItemState
            }
        }
    }

    companion object {
        /**
         * An empty list with an Idle event, so getSelectedFilterItem returns null and the progress
         * indicator is hidden.
         */
        fun empty(): FilterListViewState {
            return FilterListViewState(
                filterItemViewStateList = mutableListOf(),
                filterListUpdateEvent = SelectionEvent.Idle,
            )
        }
    }
}
