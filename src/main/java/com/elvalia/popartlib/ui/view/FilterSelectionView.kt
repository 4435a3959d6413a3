/*
 * Shows the filters in a horizontal RecyclerView backed by its own item list, which the owner
 * replaces through setFilterItemState for a full rebind or updateItemState for a single row.
 * Clicks only report the adapter position and the item to itemClickedListener. The view never
 * changes the selection itself, so the border moves only when new state is pushed back in.
 */
package com.elvalia.popartlib.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cysatix.item.FilterItemViewState
import app.cysatix.state.PopArtItemState
import com.elvalia.popartlib.ui.FilterItemState

/**
 * The pop-art filter list: each filter as a swatch of its tile colours, the selected one with a
 * border.
 */
class FilterSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var itemClickedListener: ((Int, FilterItemViewState) -> Unit)? = null

    private val items = arrayListOf<FilterItemViewState>()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = FilterAdapter()
    }

    internal fun setFilterItemState(filterItemState: FilterItemState) {
        items.clear()
        items.addAll(filterItemState.viewState.viewStateListMask)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Both branches replace the list. When the size is unchanged, only the row at
     * itemState.position is redrawn, and the other rows keep their bound drawables.
     */
    fun updateItemState(itemState: PopArtItemState) {
        if (items.size != itemState.size) {
            items.clear()
            items.addAll(itemState.viewState.viewStateListMask)
            adapter?.notifyDataSetChanged()
        } else {
            items.clear()
            items.addAll(itemState.viewState.viewStateListMask)
            adapter?.notifyItemChanged(itemState.position)
        }
    }

    private inner class FilterAdapter : Adapter<ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Converts 56 dp to pixels: at density 2.0 a swatch is 112 px square with a 14 px end
            // margin.
            val size = (56 * parent.resources.displayMetrics.density).toInt()
            val view = View(parent.context).apply {
                layoutParams = MarginLayoutParams(size, size).apply { marginEnd = size / 8 }
            }
            return object : ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            val colors = item.filter.iconColors
            holder.itemView.background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                if (colors.size >= 2) colors.toIntArray() else intArrayOf(Color.GRAY, Color.GRAY)
            ).apply {
                setStroke(if (item.isSelected) 6 else 0, Color.WHITE)
            }
            holder.itemView.setOnClickListener {
                // Read at click time, so a row that has moved reports its current position.
                // NO_POSITION means the row is gone, and the click is dropped.
                val clicked = holder.bindingAdapterPosition
                if (clicked != NO_POSITION) itemClickedListener?.invoke(clicked, items[clicked])
            }
        }
    }
}
