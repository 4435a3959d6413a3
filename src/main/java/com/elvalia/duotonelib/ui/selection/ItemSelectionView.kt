/*
 * A LinearLayout that inflates a data-bound layout around a RecyclerView, gives it an
 * ItemSelectionAdapter and relays that adapter's item clicks to each registered listener.
 * Selection events and mask state come in from callers and are passed on to the adapter, and
 * height holds the last laid-out height in pixels.
 */
package com.elvalia.duotonelib.ui.selection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator
import com.elvalia.duotonelib.ui.ViewState as ItemsViewState
import databinding.ItemSketchColorBinding
import event.SelectedItemChangedEvent
import com.elvalia.duotonelib.R
import selection.ItemSelectionAdapter
import item.ItemViewState

class ItemSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: ItemSketchColorBinding
    private val adapter: ItemSelectionAdapter
    /**
     * Listeners are called in registration order; the contains check uses lambda equality, which
     * is instance identity, so registering the same instance twice keeps one entry.
     */
    private val itemClickListeners = arrayListOf<((Int, ItemViewState) -> Unit)>()

    var height = 0f

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_item_selection,
            this,
            true
        )

        adapter = ItemSelectionAdapter()
        binding.selectbar.adapter = adapter

        // A single adapter callback fans out to every listener added through addItemClickListener.
        adapter.setItemClickListener {type,item-> notifyItemClicked(type, item) }

        (binding.selectbar.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    fun addItemClickListener(itemClickedListener: ((Int, ItemViewState) -> Unit)) {
        if (!itemClickListeners.contains(itemClickedListener)) {
            itemClickListeners.add(itemClickedListener)
        }
    }

    private fun notifyItemClicked(type: Int, itemView: ItemViewState) {
        itemClickListeners.forEach { it(type,itemView) }
    }

    fun onSelectedItemChanged(selectedItemChangedEvent: SelectedItemChangedEvent) {
        // Hands the event to the layout's binding expressions before the adapter updates its rows.
        binding.event = selectedItemChangedEvent

        adapter.updateSelection(
            selectedItemChangedEvent.item.model,
            selectedItemChangedEvent.position,
            selectedItemChangedEvent.selected
        )

        // Scrolls only when the event asks to, so selection changes can happen without moving the
        // list.
        if (selectedItemChangedEvent.shouldScroll) {
            binding.selectbar.scrollToPosition(selectedItemChangedEvent.position)
        }
    }

    fun setMaskViewState(maskViewState: ItemsViewState) {
        adapter.setMaskState(maskViewState.itemViewStateList, maskViewState.changedPosition)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Stored as a float so callers can use it directly in view translations.
        height = h.toFloat()
    }
}
