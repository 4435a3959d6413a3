/*
 * RecyclerView adapter that shows PosterItemViewState items, and ImageItemViewState is its only
 * view type. Callers replace the whole list through updateItemsAndNotify or setItems and pass the
 * positions that changed, so only those rows rebind. The click listener is handed to each view
 * holder when that holder is created.
 */
package app.poster2

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.poster3.ImageItemViewHolder

class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when a view holder is created, so setting it later does not reach holders that
     * already exist.
     */
    private var itemClickedListener: ((index: Int, itemViewState: PosterItemViewState) -> Unit)? =
        null

    private val items: MutableList<PosterItemViewState> = ArrayList()

    fun setItemClickListener(itemClickedListener: ((index: Int, itemViewState: PosterItemViewState) -> Unit)) {
        this.itemClickedListener = itemClickedListener
    }

    /**
     * Swaps in the new list but redraws only the two given rows, and -1 skips a row; for example
     * (list, 3, -1) rebinds row 3 only. No insert or remove is notified, so the new list should
     * have the same size as the old one.
     */
    fun updateItemsAndNotify(
        itemViewStateList: List<PosterItemViewState>,
        updatedIndex1: Int,
        updatedIndex2: Int
    ) {
        items.clear()
        items.addAll(itemViewStateList)

        if (updatedIndex2 != -1) {
            notifyItemChanged(updatedIndex2)
        }

        if (updatedIndex1 != -1) {
            notifyItemChanged(updatedIndex1)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(
        itemViewStateList: List<PosterItemViewState>,
        updatedIndex: Int
    ) {
        items.clear()
        items.addAll(itemViewStateList)

        // -1 means no single changed position, so every row is rebound.
        if (updatedIndex == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(updatedIndex)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed class, so adding a subtype will not compile until
        // it gets a view type here.
        return when (items[position]) {
            is ImageItemViewState -> {
                1
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageItemViewHolder -> {
                val item = items[position] as ImageItemViewState
                holder.bind(item)
            }
            else -> {
                throw IllegalStateException("View holder type not found $holder")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                ImageItemViewHolder.create(
                    parent,
                    itemClickedListener
                )
            }
            else -> {
                throw IllegalStateException("View type not found $viewType")
            }
        }
    }
}
