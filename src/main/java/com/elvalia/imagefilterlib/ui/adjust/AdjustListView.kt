/*
 * Shows adjust items in a recycler and keeps its own list of them, handing the whole list to the
 * adapter after every change. setAdjustListViewState fills that list; until it runs, selection and
 * progress calls only refresh an empty adapter. A click reports the item and then selects it, and
 * applyValue writes progress into the selected items and reports each one.
 */
package com.elvalia.imagefilterlib.ui.adjust

import com.elvalia.imagefilterlib.R
import adjust.AdjustItemAdapter
import adjust.AdjustItemViewState
import adjustlist.AdjustListViewState
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.binding.AdjustRecyclerBase
import app.ui.inflateAttached

class AdjustListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = inflateAttached<AdjustRecyclerBase>(R.layout.view_adjust_list, true)
    private val adapter = AdjustItemAdapter()
    private val items = arrayListOf<AdjustItemViewState>()

    init {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null

        adapter.updateItems(items)

        // The listener runs before selectItem, so it still sees the previous selection flags.
        adapter.onItemClickListener = { adjustItem ->
            onItemSelectedListener?.invoke(adjustItem)
            selectItem(adjustItem)
        }
    }


    /**
     * Triggered when user selects a new adjust item.
     */
    var onItemSelectedListener: ((AdjustItemViewState) -> Unit)? = null

    /**
     * Triggered when user changes an adjust value.
     */
    var onAdjustValueChanged: ((AdjustItemViewState) -> Unit)? = null

    /**
     * Returns true if has active adjust(any changed property)
     */
    fun hasActiveItem(): Boolean {
        // Gives false for an empty list; otherwise true once any item reports changed progress.
        return items.isNotEmpty() && items.any { adjustValue ->
            adjustValue.hasProgressChanged()
        }
    }

    /**
     * Marks the given item as the only selected one.
     */
    fun selectItem(selectedItem: AdjustItemViewState) {
        // Compares with ==, so each item equal to selectedItem is marked selected and every other
        // item is cleared.
        items.forEach { adjustValue ->
            adjustValue.isSelected = adjustValue == selectedItem
        }

        adapter.updateItems(items)
    }

    /**
     * Applies the given progress to the selected item.
     */
    fun applyValue(progress: Float) {
        // Every selected item gets the progress and its own callback; with nothing selected no
        // callback fires, but the adapter is still refreshed.
        items.forEach { adjustValue ->
            if (adjustValue.isSelected) {
                adjustValue.setProgress(progress)
                onAdjustValueChanged?.invoke(adjustValue)
            }
        }

        adapter.updateItems(items)
    }

    /**
     * Used to set view state.
     */
    fun setAdjustListViewState(adjustListViewState: AdjustListViewState) {
        binding.viewModel = adjustListViewState
        binding.executePendingBindings()
        items.clear()
        items.addAll(adjustListViewState.items)
        // The adapter gets the state's own list with its listUpdate, while items holds the same
        // elements for later selection and progress changes.
        adapter.updateItems(adjustListViewState.items, adjustListViewState.listUpdate)
    }


}
