/*
 * Shows a RecyclerView of overlay choices inside a FrameLayout and keeps its own list of
 * selectable item states, which it hands to OverlayAdapter after every change.
 * setOverlayListViewState fills that list and the data binding. Adapter clicks go to the optional
 * listeners and then to updateItemStates, which marks a single selection. applyIntensity changes
 * the selected overlay's value and reports it through onOverlayValueChanged.
 */
package com.elvalia.imagefilterlib.ui.overlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.binding.OverlayRecyclerBase
import app.listevent.ListEvent
import app.overlay.OverlayItemViewState
import app.overlay.OverlayListViewState
import app.overlay.SelectableItemState
import app.overlay.SelectedVisibilityItemState
import com.elvalia.imagefilterlib.R
import app.ui.inflateAttached
import overlay.OverlayAdapter

class OverlayListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: OverlayRecyclerBase =
        inflateAttached(R.layout.view_overlay_list, true)

    private val adapter = OverlayAdapter()

    /**
     * The view's working list: selection lookups, resets and intensity changes all read and change
     * these objects, and setOverlayListViewState replaces its contents.
     */
    private val items = ArrayList<SelectableItemState>()

    var onItemSelectedListener: ((OverlayItemViewState) -> Unit)? = null
    var onItemReselectedListener: ((OverlayItemViewState) -> Unit)? = null
    var onOverlayValueChanged: ((OverlayItemViewState) -> Unit)? = null
    var onOverlayNoneSelected: (() -> Unit)? = null

    init {
        binding.recyclerView.adapter = adapter
        // With no item animator, rows redraw directly on each adapter update, without change
        // animations.
        binding.recyclerView.itemAnimator = null
        // The list is still empty here and is filled by setOverlayListViewState.
        adapter.updateItems(items)
        adapter.setOnItemClick {
            // The listener runs before updateItemStates, so it sees the item with its old
            // filterValue and selected flag.
            onItemSelectedListener?.invoke(it)
            updateItemStates(it)
        }

        adapter.setOnLockedItemClick {
            // A locked click only reports a reselection for items that are not single-value, and
            // it changes no state.
            if (it.isSingleValue().not()) {
                onItemReselectedListener?.invoke(it)
            }
        }
        adapter.setOnNoneClick {
            onOverlayNoneSelected?.invoke()
            updateItemStates(it)
        }
    }

    fun scrollToSelected() {
        // indexOfFirst returns -1 when no item is selected.
        val pos = items.indexOfFirst {
            it.selected
        }
        binding.recyclerView.scrollToPosition(pos)
    }

    fun getSelectedOverlayName(): String {
        // The first selected item decides the result: an overlay gives its filterName, the None
        // item gives "overlay_none", and no selection or any other type gives "".
        return when (val selectedItem = items.find { it.selected }) {
            null -> ""
            is OverlayItemViewState -> selectedItem.overlayModel.filterName
            is SelectedVisibilityItemState -> "overlay_none"
            else -> ""
        }
    }

    // Resets every overlay to its default value and selects only the given item.
    fun updateItemStates(itemViewState: SelectableItemState) {
        items.forEach { item ->
            if (item is OverlayItemViewState) {
                item.filterValue = item.defaultFilterValue.copy()
            }
            // Selection uses ==, so every item equal to the argument is marked and all others are
            // cleared; an argument not in the list leaves nothing selected.
            item.selected = item == itemViewState
        }
        adapter.updateItems(items)
    }

    /**
     * Selects the None item.
     */
    fun clearSelection() {
        // If the list has no None item, nothing changes.
        items.firstOrNull { it is SelectedVisibilityItemState }?.let { updateItemStates(it) }
    }

    fun refresh() {
        // Redraws every row from the current items without changing any state.
        adapter.notifyDataSetChanged()
    }

    fun applyIntensity(progress: Float) {
        items.forEach {
            // Only a selected overlay item is changed and reported; if the None item is selected,
            // no listener fires, but the adapter is still updated.
            if (it.selected && it is OverlayItemViewState) {
                it.setProgress(progress)
                onOverlayValueChanged?.invoke(it)
            }
        }
        adapter.updateItems(items)
    }

    fun setOverlayListViewState(overlayListViewState: OverlayListViewState) {
        binding.viewModel = overlayListViewState
        // Applies the new binding values at once instead of waiting for the next frame.
        binding.executePendingBindings()

        items.clear()
        // The same objects as the view state's list are added, so later in-place edits here also
        // change them.
        items.addAll(overlayListViewState.overlayItemViewStateList)

        adapter.updateItems(
            overlayListViewState.overlayItemViewStateList,
            overlayListViewState.overlayListUpdateEvent
        )

        // Only a SelectionChanged event scrolls the list to the selected item.
        when (overlayListViewState.overlayListUpdateEvent) {
            is ListEvent.SelectionChanged -> scrollToSelected()
            else -> {}
        }
    }

}
