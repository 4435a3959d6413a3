/*
 * Shows the current multi-selection as a list of items with a title and an apply button.
 * setMediaItems is the single entry point: it formats the title from the minimum, maximum and
 * current counts, pads the list with empty slots, hands it to SelectedMediaAdapter and dims the
 * apply button while the count is under the minimum. Remove clicks go straight to the adapter.
 * Apply clicks go through a stored callback that is read at click time, so either listener can be
 * set before or after the first setMediaItems call.
 */
package com.elvalia.gallerylib.ui.view.selectedlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gallery.selectedlist.SelectedMediaAdapter
import gallerylib.R

class SelectedMediaListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root: View = LayoutInflater.from(context).inflate(
        R.layout.view_gallery_lib_selected_media_list,
        this,
        true
    )

    private val mediaRecyclerView =
        root.findViewById<RecyclerView>(R.id.recyclerViewSelectedMediaList)
    private val adapter = SelectedMediaAdapter()
    private val titleView = root.findViewById<TextView>(R.id.textViewSelectedMediaListTitle)
    private val applyButton = root.findViewById<ImageView>(R.id.imageViewApplyMultiSelection)

    private var onApplyMultiSelectClickListener: (() -> Unit)? = null

    init {
        mediaRecyclerView.adapter = adapter
        // The listener reads onApplyMultiSelectClickListener only when clicked, so a callback set
        // later still takes effect, and a click before any callback is set does nothing.
        applyButton.setOnClickListener(onApplyClick(this))
    }

    // Pads the selection with empty slots up to minMediaItems while it is still within the maximum.
    private fun buildPaddedItems(state: SelectedMediaListViewState): List<SelectedMediaItemViewState> {
        // Worked example: with 2 selected and a maximum of 10, 4 empty items are appended to reach
        // 6; with 7 selected, or 2 selected against a maximum of 1, the list is returned
        // unchanged.
        val items: List<SelectedMediaItemViewState> = if (state.getSelectedItemList().size >= minMediaItems ||
            state.getSelectedItemList().size > state.getMaxNumberOfSelection()
            )
        {
            state.getSelectedItemList()
        } else {
            val emptyItemSize = minMediaItems - state.getSelectedItemList().size
            val _items = mutableListOf<SelectedMediaItemViewState>()
            _items.addAll(state.getSelectedItemList())
            for (i in 0 until emptyItemSize) {
                _items.add(SelectedMediaItemViewState.getEmpty())
            }
            _items
        }
        return items
    }

    /**
     * Only the alpha changes: at 0.6 the button still receives clicks and the apply callback still
     * runs.
     */
    private fun updateApplyAlpha(state: SelectedMediaListViewState) {
        if (state.getSelectedItemList().size >= state.getMinNumberOfSelection()) {
            applyButton.alpha = 1.0f
        } else {
            applyButton.alpha = 0.6f
        }
    }

    fun setMediaItems(viewState: SelectedMediaListViewState) {

        // The format string receives the minimum, the maximum and the current count as strings, in
        // that order.
        titleView.text = context.resources.getString(
            R.string.gallerylib_media_selection_title,
            viewState.getMinNumberOfSelection().toString(),
            viewState.getMaxNumberOfSelection().toString(),
            viewState.getSelectedItemList().size.toString()
        )
        val items = buildPaddedItems(viewState)
        adapter.setItems(items)
        updateApplyAlpha(viewState)
    }

    fun setOnApplyMultiSelectionListener(onApplyMultiSelectClickListener: () -> Unit) {
        this.onApplyMultiSelectClickListener = onApplyMultiSelectClickListener
    }

    fun setOnItemRemoveClicked(itemRemoveClicked: (SelectedMediaItemViewState) -> Unit) {
        adapter.setOnItemClickListener(itemRemoveClicked)
    }

    companion object {
        /**
         * Target length of the padded list in buildPaddedItems; it does not depend on the
         * selection limits in the view state.
         */
        private const val minMediaItems = 6

        private fun onApplyClick(view: SelectedMediaListView) = OnClickListener {
            view.onApplyMultiSelectClickListener?.invoke()
        }
    }
}
