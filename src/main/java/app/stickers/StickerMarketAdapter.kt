/*
 * Shows sticker market items in a RecyclerView. The adapter owns a mutable list that
 * onMarketItemChanged replaces in full before it notifies the view. Each holder gets the two click
 * callbacks that are current when create builds it. A holder binds one view state into the data
 * binding, and a tap on the container or the pin icon hands that bound state back to the matching
 * callback.
 */
package app.stickers

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.market.databinding.ItemStickerBinding
import app.ui.inflate2
import net.elvalia.marketlibrary.R

class StickerMarketAdapter : RecyclerView.Adapter<StickerMarketAdapter.StickerMarketViewHolder>() {

    /**
     * Both listeners are copied into each holder when it is created, so a value assigned later
     * reaches only holders created after that.
     */
    var itemClickListener: ((StickerMarketItemViewState) -> Unit)? = null
    var actionClickListener: ((StickerMarketItemViewState) -> Unit)? = null

    val items: ArrayList<StickerMarketItemViewState> = ArrayList()

    override fun onBindViewHolder(holder: StickerMarketViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerMarketViewHolder {
        return StickerMarketViewHolder.create(
            parent,
            itemClickListener,
            actionClickListener
        )
    }

    override fun getItemCount() = items.size

    /**
     * The list is replaced in full before notifying. A changedPosition of -1 redraws every row.
     * Any other value redraws only that row, so 3 rebinds the fourth item. The position is not
     * checked against the new list size.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun onMarketItemChanged(stickerMarketItemChangedEvent: StickerMarketItemChangedEvent) {
        items.clear()
        items.addAll(stickerMarketItemChangedEvent.itemViewStateList)

        if (stickerMarketItemChangedEvent.changedPosition == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(stickerMarketItemChangedEvent.changedPosition)
        }
    }

    class StickerMarketViewHolder(
        val binding: ItemStickerBinding,
        private val onItemClickListener: ((StickerMarketItemViewState) -> Unit)?,
        private val onActionClickListener: ((StickerMarketItemViewState) -> Unit)?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        fun onItemClick(view: View) {
            // binding.item is set only by bind, so the !! relies on the holder having been bound
            // before it receives a click.
            onItemClickListener?.invoke(binding.item!!)
        }

        fun onActionClick(view: View) {
            onActionClickListener?.invoke(binding.item!!)
        }

        init {
            // Registered once in init and not in bind, so recycled holders keep these handlers and
            // read whatever item was bound last.
            binding.itemContainer.setOnClickListener(this::onItemClick)
            binding.pinIcon.setOnClickListener(this::onActionClick)
        }

        fun bind(stickersMarketItemViewState: StickerMarketItemViewState) {
            binding.item = stickersMarketItemViewState
            // Applies the new item at once, so the row shows its new state within this bind call
            // and not on a later frame.
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                onItemClickListener: ((StickerMarketItemViewState) -> Unit)?,
                onActionClickListener: ((StickerMarketItemViewState) -> Unit)?
            ): StickerMarketViewHolder {
                val binding = parent.inflate2<ItemStickerBinding>(R.layout.item_sticker)
                return StickerMarketViewHolder(binding, onItemClickListener, onActionClickListener)
            }
        }
    }
}
