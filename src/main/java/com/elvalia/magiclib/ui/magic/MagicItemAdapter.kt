/*
 * Shows the magic list in a RecyclerView with two row layouts, one for MagicItemState and one for
 * MagicItemViewState. submitItems replaces the whole list and redraws every row. getItemViewType
 * picks the layout from the item's subclass, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder hands that holder its state. Row taps and selectByStyleId both pass the item to
 * the same listener, so the selection logic lives with whoever sets that listener.
 */
package com.elvalia.magiclib.ui.magic

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.AbstractCardBinding
import app.databinding2.AbstractItemBinding
import app.ui.inflate2
import com.elvalia.magiclib.R

internal class MagicItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<BaseItemViewState>()
    /**
     * Holders copy this listener when they are created. Set it before rows are inflated; holders
     * made earlier keep the listener they were given.
     */
    private var onItemClickListener: ((BaseItemViewState) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(magicItemViewStateList: List<BaseItemViewState>) {
        // Copying into the adapter's own list means later changes to the caller's list do not
        // change what is shown until the next submit.
        items.clear()
        items.addAll(magicItemViewStateList)

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: ((BaseItemViewState) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int = items.size

    /**
     * The when is exhaustive over the sealed base class, so adding a subclass requires a branch
     * here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is MagicItemState -> VIEW_TYPE_NONE
            is MagicItemViewState -> VIEW_TYPE_MAGIC
        }
    }

    /**
     * The casts hold because each holder was created for the view type that getItemViewType
     * derived from the item at this same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoneItemViewHolder -> holder.bind(items[position] as MagicItemState)
            is MagicItemViewHolder -> holder.bind(items[position] as MagicItemViewState)
            else -> throw IllegalStateException("View holder type not found $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // A listener taking BaseItemViewState fits where the holder expects a subtype, because
            // Kotlin function types are contravariant in their parameters.
            VIEW_TYPE_NONE -> NoneItemViewHolder.create(parent, onItemClickListener)
            VIEW_TYPE_MAGIC -> MagicItemViewHolder.create(parent, onItemClickListener)
            else -> throw IllegalStateException("View type not found $viewType")
        }
    }

    /**
     * Finds the first item with this styleId and passes it to the click listener as if it had been
     * tapped. With no match or no listener, nothing happens. For items styled a, b, b, selecting b
     * fires once, for the first b.
     */
    fun selectByStyleId(styleId: String) {
        for (item in items) {
            if (item.styleId != styleId)
                continue

            onItemClickListener?.invoke(item)
            break
        }
    }

    private class MagicItemViewHolder private constructor(
        val binding: AbstractCardBinding,
        private val onItemClick: ((MagicItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click reads the state that was last bound, so a recycled holder always reports the
         * row it currently shows. The !! relies on bind having run before any click.
         */
        init {
            binding.root.setOnClickListener { v ->
                onItemClick?.invoke(binding.state!!)
            }
        }

        fun bind(magicItemViewState: MagicItemViewState) {
            binding.state = magicItemViewState
            binding.executePendingBindings()
        }

        companion object {

            fun create(
                viewGroup: ViewGroup,
                onItemClick: ((MagicItemViewState) -> Unit)?
            ): MagicItemViewHolder {
                val binding: AbstractCardBinding =
                    viewGroup.inflate2(R.layout.item_magic)
                return MagicItemViewHolder(binding, onItemClick)
            }
        }
    }

    private class NoneItemViewHolder private constructor(
        val binding: AbstractItemBinding,
        private val onItemClick: ((MagicItemState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { v ->
                onItemClick?.invoke(binding.state!!)
            }
        }

        fun bind(noneItemViewState: MagicItemState) {
            binding.state = noneItemViewState
            binding.executePendingBindings()
        }

        companion object {

            fun create(
                viewGroup: ViewGroup,
                onItemClick: ((MagicItemState) -> Unit)?
            ): NoneItemViewHolder {
                val binding: AbstractItemBinding =
                    viewGroup.inflate2(R.layout.item_none)
                return NoneItemViewHolder(binding, onItemClick)
            }
        }
    }

    companion object {

        private const val VIEW_TYPE_NONE = 0
        private const val VIEW_TYPE_MAGIC = 1
    }
}
