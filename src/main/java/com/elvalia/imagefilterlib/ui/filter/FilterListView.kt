/*
 * Shows filter items plus a None item in a recycler and mirrors them in a local list that is
 * handed to the adapter after each change. Selecting any item, by click or by clearSelection, goes
 * through updateSelection, which first resets every filter's value to a copy of its default, so
 * moving the selection discards values set through applyValue. In the click handlers the selection
 * update runs before the outward callback, so listeners see the new state. setFilterListViewState
 * replaces the list and decides whether to scroll to the selection.
 */
package com.elvalia.imagefilterlib.ui.filter

import com.elvalia.imagefilterlib.R
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.binding.FilterRecyclerBase
import app.ui.inflateAttached
import filter.ui.FilterListAdapter
import filter.list.FilterItemState
import filter.list.FilterListViewState
import filter.list.SelectableItemState
import filter.list.SelectionIndicatorState
import zenlania.background.selectionevent.SelectionEvent

class FilterListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = inflateAttached<FilterRecyclerBase>(R.layout.view_filter_list, true)
    private val adapter = FilterListAdapter()
    private val items = arrayListOf<SelectableItemState>()

    init {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null

        adapter.updateFilterList(items)

        adapter.setOnFilterClickListener { filterItemState ->
            updateSelection(filterItemState).also {
                onItemSelectedListener?.invoke(filterItemState)
            }
        }

        adapter.setOnFilterSelectedClickListener { filterItem ->
            if (!filterItem.isSingle) {
                // Reselection is reported only for filters whose isSingle is false.
                onItemReselectedListener?.invoke(filterItem)
            }
        }

        adapter.setOnNoneClickListener {
            updateSelection(it).also {
                onFilterNoneSelected?.invoke()
            }
        }
    }

    /**
     * Triggered when user select the new filter.
     */
    var onItemSelectedListener: ((FilterItemState) -> Unit)? = null

    /**
     * Triggered when user select same filter that was selected before.
     */
    var onItemReselectedListener: ((FilterItemState) -> Unit)? = null

    /**
     * Triggered when user change filter value
     */
    var onFilterValueChanged: ((FilterItemState) -> Unit)? = null

    /**
     * Triggered when user select None item.
     */
    var onFilterNoneSelected: (() -> Unit)? = null


    /**
     * Scrolls to selected item
     */
    fun scrollToSelected() {
        binding.recyclerView.scrollToPosition(items.indexOfFirst { it.selected })
    }

    /**
     * Returns selected filter name
     */
    fun getSelectedFilterName(): String {
        val selectedFilter = items.firstOrNull {
            it.selected
        }

        // A filter yields its model's name, the None item yields the filter_none name, and no
        // selection yields an empty name.
        return when (selectedFilter) {
            is FilterItemState -> selectedFilter.filterModel.filterName
            is SelectionIndicatorState -> "filter_none"
            else -> ""
        }
    }

    private fun updateSelection(selectedItem: SelectableItemState) {
        items.forEach { item ->
            if (item is FilterItemState) {
                item.filterValue = item.defaultFilterValue.copy()
            }
            // Equality decides selection, so only the items equal to selectedItem end up selected.
            item.selected = item == selectedItem
        }

        adapter.updateFilterList(items)
    }

    /**
     * Selects the None item.
     */
    fun clearSelection() {
        // Does nothing when the list holds no None item, for example before any view state is set.
        items.firstOrNull { it is SelectionIndicatorState }?.let { updateSelection(it) }
    }

    fun notifyDataChanged() {
        // Asks the adapter to rebind every row without handing it a new list.
        adapter.notifyDataSetChanged()
    }

    /**
     * Applies the given progress to the selected filter.
     */
    fun applyValue(progress: Float) {
        items.forEach { filterItemState ->
            if (filterItemState.selected && filterItemState is FilterItemState) {
                // Only a selected filter takes the progress; a selected None item is skipped and
                // gets no callback.
                filterItemState.updateProgress(progress)
                onFilterValueChanged?.invoke(filterItemState)
            }
        }

        adapter.updateFilterList(items)
    }


    /**
     * Used to set view state.
     */
    fun setFilterListViewState(filterListViewState: FilterListViewState) {
        binding.viewModel = filterListViewState
        binding.executePendingBindings()
        items.clear()
        items.addAll(filterListViewState.filterItemViewStateList)
        adapter.updateFilterList(items, filterListViewState.filterListUpdateEvent)

        when (filterListViewState.filterListUpdateEvent) {
            is SelectionEvent.SelectionChanged -> scrollToSelected()
            // SelectionChanged always scrolls; Idle scrolls only if some item is selected, which
            // keeps indexOfFirst from yielding -1; any other event leaves the scroll position
            // alone.
            SelectionEvent.Idle -> if (items.none { it.selected }) return else scrollToSelected()
            else -> {}
        }
    }

}
