/*
 * Holds a mixed list of SketchItemViewState entries and shows color states with
 * SketchColorViewHolder and background states with SketchBackgroundViewHolder. getItemViewType
 * maps each state's class to TYPE_COLOR or TYPE_BACKGROUND, onCreateViewHolder maps that constant
 * back to a holder, and onBindViewHolder casts the item to match. The click callback is handed to
 * each holder when the holder is created. setOnItemClickListener therefore has to run before the
 * first layout; otherwise holders that already exist keep the earlier value, which may be null.
 */
package com.elvalia.imagesketchlib.editview

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.backgrounds.SketchBackgroundViewHolder
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState
import sketchitem.SketchBackgroundItemViewState
import sketchitem.SketchItemViewState

internal class SketchItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_COLOR = 0
        const val TYPE_BACKGROUND = 1
    }

    /**
     * Captured by each holder when it is created, not read again when a click happens.
     */
    private var onItemClick: ((SketchItemViewState) -> Unit)? = null
    private val items = arrayListOf<SketchItemViewState>()

    fun setOnItemClickListener(onItemClick: ((SketchItemViewState) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    /**
     * Replaces the whole backing list but redraws only the rows at the two given indexes, where -1
     * means none. For example, moving the selection from row 2 to row 5 passes 2 and 5. No insert
     * or remove is announced, so the new list must have the same size as the old one.
     */
    fun updateItemsPartially(
        sketchItemViewStateList: List<SketchItemViewState>,
        changedIndex1: Int,
        changedIndex2: Int
    ) {
        items.clear()
        items.addAll(sketchItemViewStateList)

        if (changedIndex1 != -1) {
            notifyItemChanged(changedIndex1)
        }

        if (changedIndex2 != -1) {
            notifyItemChanged(changedIndex2)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(sketchItemViewStateList: List<SketchItemViewState>) {
        items.clear()
        items.addAll(sketchItemViewStateList)

        // Redraws every row without item animations, for lists whose size or order may differ from
        // the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        val itemViewState = items[position]

        // Any other state subtype throws. A new kind of item therefore needs a constant here, a
        // branch in onCreateViewHolder and a branch in onBindViewHolder.
        return when (itemViewState) {
            is SketchColorItemViewState -> TYPE_COLOR
            is SketchBackgroundItemViewState -> TYPE_BACKGROUND
            else -> throw IllegalStateException("Item type not found $itemViewState")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SketchColorViewHolder -> holder.bind(items[position] as SketchColorItemViewState)
            is SketchBackgroundViewHolder -> holder.bind(items[position] as SketchBackgroundItemViewState)
            else -> throw IllegalStateException("View holder type not found $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_COLOR -> SketchColorViewHolder.create(parent, onItemClick)
            TYPE_BACKGROUND -> SketchBackgroundViewHolder.create(parent, onItemClick)
            else -> throw IllegalStateException("View type not found $viewType")
        }

    }
}
