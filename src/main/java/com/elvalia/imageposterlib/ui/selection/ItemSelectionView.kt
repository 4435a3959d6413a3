/*
 * Hosts a horizontal RecyclerView of poster thumbnails and passes every adapter click to all
 * registered listeners, in the order they were added. Whole-list changes go through setViewState;
 * selection changes go through setCurrentViewState, which also scrolls.
 */
package com.elvalia.imageposterlib.ui.selection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.poster2.ImageAdapter
import app.poster2.PosterItemViewState
import com.elvalia.imageposterlib.R
import com.elvalia.imageposterlib.ui.PosterViewState
import imageposter.databinding.PosterListBinding
import ui.state.ItemState

/**
 * The horizontal list of posters under the editor.
 */
class ItemSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: PosterListBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.poster_layout_item_selection,
        this,
        true
    )

    private val adapter = ImageAdapter()
    private val itemClickListeners = arrayListOf<((Int, PosterItemViewState) -> Unit)>()

    /**
     * The cast expects the RecyclerView's default item animator, a SimpleItemAnimator. With change
     * animations off, a changed item is rebound in place instead of cross-faded.
     */
    init {
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        adapter.setItemClickListener { index, item -> itemClickListeners.forEach { it(index, item) } }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    fun addItemClickedListener(itemClickedListener: ((Int, PosterItemViewState) -> Unit)) {
        // Lambdas compare by identity, so this only stops the same instance from being added
        // twice.
        if (!itemClickListeners.contains(itemClickedListener)) {
            itemClickListeners.add(itemClickedListener)
        }
    }

    fun setViewState(viewState: PosterViewState) {
        adapter.setItems(viewState.itemViewStateList, viewState.changedPosition)
    }

    /**
     * A selection change: the old and the new position are redrawn, and the new one scrolled to.
     */
    fun setCurrentViewState(itemState: ItemState) {
        adapter.updateItemsAndNotify(itemState.viewState.itemViewStateList, itemState.index, itemState.size)
        // A size of -1 skips the scroll; any other value is used as the position to scroll to.
        if (itemState.size != -1) {
            binding.recyclerView.scrollToPosition(itemState.size)
        }
    }
}
