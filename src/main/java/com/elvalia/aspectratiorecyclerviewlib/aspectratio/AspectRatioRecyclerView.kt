/*
 * Keeps the selection as immutable view states inside the private adapter. setAspectRatios
 * rebuilds the list and keeps the earlier selection if that ratio is still present.
 * setSelectedAspectRatio marks the matching entries. A click first updates the adapter and then
 * hands the listener a selected copy of the clicked state; selecting from code does not call the
 * listener.
 */
package com.elvalia.aspectratiorecyclerviewlib.aspectratio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.aspectratiorecyclerviewlib.R
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatioItem
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatioItemViewState

/**
 * Horizontal list of aspect ratios with one selected item. A click selects the item and reports it
 * to the item selected listener.
 */
class AspectRatioRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemSelectedListener: ((AspectRatioItemViewState) -> Unit)? = null
    private val aspectRatioAdapter = AspectRatioAdapter()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = aspectRatioAdapter
        // Starts with every AspectRatio in declaration order and none selected, because items is
        // still empty here.
        aspectRatioAdapter.setAspectRatios(AspectRatio.values().toList())
    }

    fun setItemSelectedListener(itemSelectedListener: (AspectRatioItemViewState) -> Unit) {
        this.itemSelectedListener = itemSelectedListener
    }

    fun setAspectRatios(aspectRatios: List<AspectRatio>) {
        aspectRatioAdapter.setAspectRatios(aspectRatios)
    }

    fun setSelectedAspectRatio(aspectRatio: AspectRatio) {
        aspectRatioAdapter.select(aspectRatio)
    }

    private inner class AspectRatioAdapter : RecyclerView.Adapter<AspectRatioViewHolder>() {

        private var items = listOf<AspectRatioItemViewState>()

        fun setAspectRatios(aspectRatios: List<AspectRatio>) {
            // With 1:1 selected, a new list of Free, 1:1 and 16:9 keeps 1:1 selected. A new list
            // without 1:1 leaves nothing selected, and a ratio listed twice is selected twice.
            val selected = items.firstOrNull { it.isSelected }?.aspectRatioItem?.aspectRatio
            items = aspectRatios.map {
                AspectRatioItemViewState(AspectRatioItem(it), it == selected)
            }
            notifyDataSetChanged()
        }

        fun select(aspectRatio: AspectRatio) {
            // Each item is copied and only those matching aspectRatio are flagged, so a ratio
            // absent from the list clears the selection.
            items = items.map { it.copy(isSelected = it.aspectRatioItem.aspectRatio == aspectRatio) }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AspectRatioViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_aspect_ratio, parent, false)
            return AspectRatioViewHolder(view)
        }

        override fun onBindViewHolder(holder: AspectRatioViewHolder, position: Int) {
            val viewState = items[position]
            holder.textView.text = viewState.aspectRatioItem.aspectRatio.label
            holder.itemView.isSelected = viewState.isSelected
            // Each bind replaces the listener, and the position is read at click time, so a
            // recycled holder acts on the item it shows now.
            holder.itemView.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val clicked = items[position]
                select(clicked.aspectRatioItem.aspectRatio)
                // clicked was read before select replaced items, so its own flag may still be
                // false; the copy reports it as selected.
                itemSelectedListener?.invoke(clicked.copy(isSelected = true))
            }
        }

        override fun getItemCount() = items.size
    }

    private class AspectRatioViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.textViewAspectRatio)
    }
}
