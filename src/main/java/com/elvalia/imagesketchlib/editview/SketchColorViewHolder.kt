/*
 * Shows one SketchColorItemViewState in an item_sketch_color data-binding row and reports taps on
 * it. create inflates the row without attaching it to the parent, and bind swaps in a new state.
 * The click listener is set once in init and reads whichever state is bound at tap time. It marks
 * that state selected at the holder's adapter position, then passes it to the optional callback.
 */
package com.elvalia.imagesketchlib.editview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.elvalia.imagesketchlib.R
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import com.elvalia.imagesketchlib.databinding.ItemSketchColorBinding

internal class SketchColorViewHolder(
    private val binding: ItemSketchColorBinding,
    private val onItemClick: ((SketchColorItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener { handleClick(it) }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((SketchColorItemViewState) -> Unit)?
        ): SketchColorViewHolder {
            val binding = DataBindingUtil.inflate<ItemSketchColorBinding>(
                LayoutInflater.from(parent.context), R.layout.item_sketch_color, parent, false
            )
            return SketchColorViewHolder(binding, onItemClick)
        }
    }

    private fun handleClick(view: View) {
        val viewState = binding.viewState

        // select runs before the callback, so the listener receives a state that is already
        // updated. If no state is bound, nothing happens. bindingAdapterPosition is NO_POSITION
        // (-1) while the row is detached from the adapter.
        viewState?.select(bindingAdapterPosition)
        binding.viewState?.let { onItemClick?.invoke(it) }
    }

    fun bind(viewState: SketchColorItemViewState) {
        binding.viewState = viewState
        // Applies the binding at once, so the row shows the new state in this layout pass instead
        // of a later frame.
        binding.executePendingBindings()
    }
}
