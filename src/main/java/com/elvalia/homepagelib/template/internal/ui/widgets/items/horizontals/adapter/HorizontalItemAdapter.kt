/*
 * Feeds a horizontal RecyclerView a mixed list of StaticImage, AnimatedImage and BeforeAfterImage
 * states. submitList diffs the new list against the held copy and sends change notifications. Each
 * item's subtype maps to an integer view type, which onCreateViewHolder turns into the matching
 * holder and onBindViewHolder relies on to cast the item back, so the two number mappings must
 * stay in step.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.AnimatedImage
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.BeforeAfterImage
import com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontals.HorizontalState.ItemState.StaticImage

internal class HorizontalItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is read in onCreateViewHolder and captured by each holder it creates, so holders
     * created before a change keep the old value.
     */
    var itemClickListener: ((itemState: ItemState) -> Unit)? = null

    /**
     * The adapter's own copy; submitList replaces its contents rather than keeping the caller's
     * list.
     */
    private val items: ArrayList<ItemState> = ArrayList()

    fun submitList(itemList: List<ItemState>) {
        // calculateDiff runs synchronously on the calling thread.
        val calculatedDiff = DiffUtil.calculateDiff(DiffCallback(this.items, itemList))
        calculatedDiff.dispatchUpdatesTo(this)

        items.clear()
        items.addAll(itemList)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so a new ItemState subtype needs a case and a number here
        // and a matching branch in onCreateViewHolder.
        return when (items[position]) {
            is StaticImage -> 1
            is AnimatedImage -> 2
            is BeforeAfterImage -> 3
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HorizontalStaticImageViewHolder -> {
                // The cast holds because this holder was created for this position's view type; a
                // mismatch would throw ClassCastException.
                holder.bind(items[position] as StaticImage)
            }

            is HorizontalAnimatedImageViewHolder -> {
                holder.bind(items[position] as AnimatedImage)
            }

            is HorizontalBeforeAfterImageViewHolder -> {
                holder.bind(items[position] as BeforeAfterImage)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                HorizontalStaticImageViewHolder.create(
                    container = parent,
                    itemClickListener = itemClickListener
                )
            }
            2 -> {
                HorizontalAnimatedImageViewHolder.create(
                    container = parent,
                    itemClickListener = itemClickListener
                )
            }
            3 -> {
                HorizontalBeforeAfterImageViewHolder.create(
                    container = parent,
                    itemClickListener = itemClickListener
                )
            }
            else -> {
                // Reached only if a view type other than 1, 2 or 3 is requested.
                throw IllegalStateException("Can not handle this view type $viewType")
            }
        }
    }
}
