/*
 * Shows glitch items plus a placeholder item in a recycler, keeping a local list that is handed to
 * the adapter after each change. Clicks and clearSelection route through updateSelection, which
 * resets each glitch value to a copy of its default before moving the selection flag. Unlike the
 * filter list, the click handlers call the outward listener before updateSelection, so listeners
 * see the old selection and the values not yet reset. setGlitchListViewState replaces the list and
 * scrolls only for a SelectionChanged event.
 */
package com.elvalia.imagefilterlib.ui.glitch

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.binding.GlitchRecyclerBase
import app.ui.inflateAttached
import glitch.GlitchListAdapter
import app.glitch.GlitchFilterItemViewState
import app.glitch.GlitchListViewState
import app.glitch.PlaceholderItemViewState
import app.glitch.SelectableItemViewState
import list.event.ItemEvent

class GlitchListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = inflateAttached<GlitchRecyclerBase>(R.layout.view_glitch_list, true)
    private val adapter = GlitchListAdapter()
    private val items = arrayListOf<SelectableItemViewState>()

    init {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null

        adapter.updateItems(items)

        // Listener first, then reset and reselect; swapping the order would hand listeners values
        // already reset to their defaults.
        adapter.onItemClickListener = { filterItemState ->
            onItemSelectedListener?.invoke(filterItemState)
            updateSelection(filterItemState)
        }

        adapter.onItemSelectListener = { filterItem ->
            if (!filterItem.isSingle) {
                onItemReselectedListener?.invoke(filterItem)
            }
        }

        adapter.onNoneItemClickListener = {
            onGlitchNoneSelected?.invoke()
            updateSelection(it)
        }
    }


    /**
     * Triggered when user select the new filter.
     */
    var onItemSelectedListener: ((GlitchFilterItemViewState) -> Unit)? = null

    /**
     * Triggered when user select same filter that was selected before.
     */
    var onItemReselectedListener: ((GlitchFilterItemViewState) -> Unit)? = null

    /**
     * Triggered when user change filter value
     */
    var onGlitchValueChanged: ((GlitchFilterItemViewState) -> Unit)? = null

    /**
     * Triggered when user select None item.
     */
    var onGlitchNoneSelected: (() -> Unit)? = null

    /**
     * Scrolls to selected item
     */
    fun scrollToSelected() {
        // If nothing is selected, indexOfFirst gives -1 and that is passed on unchanged.
        binding.recyclerView.scrollToPosition(items.indexOfFirst { it.selected })
    }

    /**
     * Returns selected glitch name
     */
    fun getSelectedGlitchName(): String {
        val selectedFilter = items.firstOrNull {
            it.selected
        }

        // Placeholder selection yields the glitch_none name; no selection yields an empty name.
        return when (selectedFilter) {
            is GlitchFilterItemViewState -> selectedFilter.filterModel.filterName
            is PlaceholderItemViewState -> "glitch_none"
            else -> ""
        }
    }

    private fun updateSelection(selectedItem: SelectableItemViewState) {
        items.forEach { item ->
            if (item is GlitchFilterItemViewState) {
                item.filterValue = item.defaultFilterValue.copy()
            }
            // Equality decides selection, so only items equal to selectedItem stay selected.
            item.selected = item == selectedItem
        }

        adapter.updateItems(items)
    }

    /**
     * Selects the placeholder item.
     */
    fun clearSelection() {
        // No placeholder in the list means no change.
        items.firstOrNull { it is PlaceholderItemViewState }?.let { updateSelection(it) }
    }

    fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Applies the given progress to the selected filter.
     */
    fun applyValue(progress: Float) {
        items.forEach { filterItemState ->
            if (filterItemState.selected && filterItemState is GlitchFilterItemViewState) {
                // The placeholder never takes progress, even when selected.
                filterItemState.setProgress(progress)
                onGlitchValueChanged?.invoke(filterItemState)
            }
        }

        adapter.updateItems(items)
    }


    /**
     * Used to set view state.
     */
    fun setGlitchListViewState(glitchListViewState: GlitchListViewState) {
        binding.viewModel = glitchListViewState
        binding.executePendingBindings()
        items.clear()
        items.addAll(glitchListViewState.glitchItemViewStateList)
        // The adapter receives the state's list and event, while items keeps the same elements for
        // later selection and progress changes.
        adapter.updateItems(glitchListViewState.glitchItemViewStateList, glitchListViewState.glitchListUpdateEvent)

        // No other event triggers a scroll, so a selection arriving with any other event is not
        // brought into view here.
        if (glitchListViewState.glitchListUpdateEvent is ItemEvent.SelectionChanged) {
            scrollToSelected()
        }
    }

}
