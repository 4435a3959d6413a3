/*
 * Describes the glitch list as its item states plus the latest update event, and derives from that
 * event which filter item is current, its metadata and the update visibility.
 */
package app.glitch

import android.view.View
import com.elvalia.filterdatalib.japper.model.FilterMetaDataModel
import list.event.ItemEvent

data class GlitchListViewState(
    val glitchItemViewStateList: List<SelectableItemViewState>,
    val glitchListUpdateEvent: ItemEvent
) {

    val updateVisibility: Int
        get() = if (glitchListUpdateEvent == ItemEvent.Empty) View.VISIBLE else View.GONE

    /**
     * Falls back to empty metadata when no filter item is current, for example on Idle or Empty,
     * or when the indexed item is a placeholder.
     */
    val filterMetaData: FilterMetaDataModel
        get() = this.selectedItem?.filterModel?.filterMetaData ?: FilterMetaDataModel.empty()

    // The item addressed by the current update event, if it is a filter item.
    val selectedItem: GlitchFilterItemViewState?
        get() = when (glitchListUpdateEvent) {
            // Idle and Empty carry no index; every other event indexes the list directly, so an
            // index past its end throws.
            ItemEvent.Idle -> null
            ItemEvent.Empty -> null
            is ItemEvent.ItemChangedByUser -> glitchItemViewStateList[glitchListUpdateEvent.index]
            is ItemEvent.ItemSelected -> glitchItemViewStateList[glitchListUpdateEvent.index]
            is ItemEvent.ItemChanged -> glitchItemViewStateList[glitchListUpdateEvent.index]
            is ItemEvent.ItemReady -> glitchItemViewStateList[glitchListUpdateEvent.index]
            is ItemEvent.ItemUpdated -> glitchItemViewStateList[glitchListUpdateEvent.index]
            is ItemEvent.SelectionChanged -> glitchItemViewStateList[glitchListUpdateEvent.newIndex]
        } as? GlitchFilterItemViewState

    companion object {
        fun empty(): GlitchListViewState {
            return GlitchListViewState(ArrayList(), ItemEvent.Idle)
        }
    }
}
