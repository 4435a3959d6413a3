/*
 * Feeds a mixed list of horizontal square items to a RecyclerView. submitList diffs the held list
 * against the new one, dispatches the changes and then replaces its copy. getItemViewType maps
 * each item subtype to a code from 1 to 3, and onCreateViewHolder turns that code into the
 * matching holder. onBindViewHolder casts the item at the position to the subtype that holder
 * binds.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare.HorizontalSquareState

internal class HorizontalSquareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<HorizontalSquareState.HorizontalSquareItem>()

    /**
     * Read only in onCreateViewHolder, so each holder keeps the value that was current when it was
     * created; assigning a new listener later reaches only holders created afterwards.
     */
    var itemClickListener: ((HorizontalSquareState.HorizontalSquareItem) -> Unit)? = null

    fun submitList(itemList: List<HorizontalSquareState.HorizontalSquareItem>) {
        // The diff needs the old contents, so items must not be replaced until the result has been
        // computed.
        val diffCallback = HorizontalSquareDiffCallback(items, itemList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)

        items.clear()
        items.addAll(itemList)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // These codes must match the branches of onCreateViewHolder; for example, an AnimatedImage
        // at position 4 yields 2, which becomes an AnimatedImageViewHolder.
        return when (items[position]) {
            is HorizontalSquareState.HorizontalSquareItem.StaticImage -> 1
            is HorizontalSquareState.HorizontalSquareItem.AnimatedImage -> 2
            is HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder was created for this position's view type, so the cast in each branch matches
        // the item stored there.
        if (holder is StaticImageViewHolder) {
            val itemState = items[position] as HorizontalSquareState.HorizontalSquareItem.StaticImage
            holder.bind(itemState)
        } else if (holder is AnimatedImageViewHolder) {
            val itemState = items[position] as HorizontalSquareState.HorizontalSquareItem.AnimatedImage
            holder.bind(itemState)
        } else if (holder is BeforeAfterImageViewHolder) {
            val itemState = items[position] as HorizontalSquareState.HorizontalSquareItem.BeforeAfterImage
            holder.bind(itemState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                StaticImageViewHolder.Factory.create(parent, itemClickListener)
            }

            2 -> {
                AnimatedImageViewHolder.Factory.create(parent, itemClickListener)
            }

            3 -> {
                BeforeAfterImageViewHolder.Factory.create(parent, itemClickListener)
            }

            else -> throw IllegalStateException("Can not handle this view type $viewType")
        }
    }
}
