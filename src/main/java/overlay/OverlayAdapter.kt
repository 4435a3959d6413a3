/*
 * Shows the overlay list in a RecyclerView with two row kinds: a "none" row backed by
 * SelectedVisibilityItemState and option rows backed by OverlayItemViewState. updateItems replaces
 * the whole backing list, then sends the narrowest RecyclerView notification the given ListEvent
 * allows. getItemViewType maps each state class to a view type, and onCreateViewHolder builds the
 * matching holder with the click callbacks current at that moment. onBindViewHolder pushes the
 * state into the holder's data binding. Clicks flow back out through the stored callbacks, so the
 * setters should be called before any rows are created.
 */
package overlay

import com.elvalia.imagefilterlib.R
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemOverlayListNoneBinding
import app.binding.OptionItemBinding
import app.listevent.ListEvent
import app.overlay.OverlayItemViewState
import app.overlay.SelectableItemState
import app.overlay.SelectedVisibilityItemState
import app.ui.inflate2

class OverlayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Starts as null; a holder created while it is still null keeps null and ignores clicks.
     */
    private var onItemClick: ((OverlayItemViewState) -> Unit)? = null

    private var onLockedItemClick: ((OverlayItemViewState) -> Unit)? = null

    private var onNoneClick: ((SelectedVisibilityItemState) -> Unit)? = null

    /**
     * Holds the same state objects the caller passes in, not copies, so changes made to those
     * objects elsewhere appear here on the next bind.
     */
    private val items = ArrayList<SelectableItemState>()


    /**
     * Each holder captures the callbacks in onCreateViewHolder, so replacing a callback later
     * reaches only holders created afterwards.
     */
    fun setOnLockedItemClick(customOnLockedItemClick: (OverlayItemViewState) -> Unit) {
        this.onLockedItemClick = customOnLockedItemClick
    }

    fun setOnItemClick(customOnItemViewStateClick: (OverlayItemViewState) -> Unit) {
        this.onItemClick = customOnItemViewStateClick
    }

    fun setOnNoneClick(customOnNoneClick: (SelectedVisibilityItemState) -> Unit) {
        this.onNoneClick = customOnNoneClick
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(
        overlayItemList: List<SelectableItemState>,
        overlayListUpdateEvent: ListEvent = ListEvent.Idle
    ) {
        items.clear()
        items.addAll(overlayItemList)

        // Every branch rebinds from the freshly copied list; Idle redraws all rows, while the
        // other handled events redraw only the rows they name.
        when (overlayListUpdateEvent) {

            is ListEvent.Idle -> {
                notifyDataSetChanged()
            }

            is ListEvent.SelectionChanged -> {
                // A selection move touches two rows: the old one to clear its mark and the new one
                // to show it. For example, old 1 and new 2 redraw rows 1 and 2.
                notifyItemChanged(overlayListUpdateEvent.oldSelectedItemIndex)
                notifyItemChanged(overlayListUpdateEvent.newSelectedItemIndex)
            }

            is ListEvent.ItemSelected -> {
                notifyItemChanged(overlayListUpdateEvent.selectedItemIndex)
            }

            is ListEvent.ItemUpdated -> {
                notifyItemChanged(overlayListUpdateEvent.updatedItemIndex)
            }

            is ListEvent.ItemUpdatedByUser -> {
                notifyItemChanged(overlayListUpdateEvent.updatedItemIndex)
            }

            is ListEvent.ItemRefreshed -> {
                notifyItemChanged(overlayListUpdateEvent.updatedItemIndex)
            }

            else -> {
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any SelectableItemState other than these two classes throws, so the list may hold only
        // these two row kinds.
        return when (items[position]) {

            is OverlayItemViewState -> {
                VIEW_TYPE_ITEM
            }

            is SelectedVisibilityItemState -> {
                VIEW_TYPE_NONE
            }

            else -> {
                throw IllegalStateException("Can not handle this type in overlay list")
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast relies on the holder having been created from getItemViewType for the same
        // position, which holds while items and notifications stay in step.
        if (holder is OverlayItemViewHolder) {
            holder.bind(items[position] as OverlayItemViewState)
        } else if (holder is NoneViewHolder) {
            holder.bind(items[position] as SelectedVisibilityItemState)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {

            VIEW_TYPE_NONE -> {
                NoneViewHolder.create(parent = parent, onNoneClick)
            }
            VIEW_TYPE_ITEM -> {
                OverlayItemViewHolder.create(
                    parent = parent,
                    onItemClick = onItemClick,
                    onLockedClick = onLockedItemClick
                )
            }
            else -> {
                throw IllegalStateException("Can not handle this type in overlay list")
            }
        }
    }

    /**
     * Row for the "none" choice; its click handler reads the state last set by bind, so bind must
     * run before a click or the !! throws.
     */
    class NoneViewHolder(
        private val binding: ItemOverlayListNoneBinding,
        private val onClick: ((SelectedVisibilityItemState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(::onItemViewClick)
        }

        private fun onItemViewClick(view: View) {
            onClick?.invoke(binding.fx!!)
        }

        companion object {
            fun create(
                parent: ViewGroup,
                onClick: ((SelectedVisibilityItemState) -> Unit)?
            ): NoneViewHolder {
                val binding = parent.inflate2<ItemOverlayListNoneBinding>(R.layout.item_overlay_list_none)
                return NoneViewHolder(binding, onClick)
            }
        }

        fun bind(viewState: SelectedVisibilityItemState) {
            binding.fx = viewState
            // executePendingBindings applies the new state at once instead of on the next frame,
            // so the row is up to date before RecyclerView draws it.
            binding.executePendingBindings()
        }
    }

    /**
     * Option row: a click on a row whose state is not selected goes to onItemClick, and a click on
     * the row already marked selected goes to onLockedClick.
     */
    class OverlayItemViewHolder(
        private val binding: OptionItemBinding,
        private val onItemClick: ((OverlayItemViewState) -> Unit)?,
        private val onLockedClick: ((OverlayItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(::onItemViewClick)
        }

        private fun onItemViewClick(view: View) {
            val option = binding.option!!

            if (option.selected.not()) {
                onItemClick?.invoke(option)
            } else {
                onLockedClick?.invoke(option)
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                onItemClick: ((OverlayItemViewState) -> Unit)?,
                onLockedClick: ((OverlayItemViewState) -> Unit)?
            ): OverlayItemViewHolder {
                val binding = parent.inflate2<OptionItemBinding>(R.layout.item_overlay_list)
                return OverlayItemViewHolder(
                    binding,
                    onItemClick = onItemClick,
                    onLockedClick = onLockedClick
                )
            }
        }

        fun bind(overlayItemViewState: OverlayItemViewState) {
            binding.option = overlayItemViewState
            binding.executePendingBindings()
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the
         * only requirement is that they differ.
         */
        private const val VIEW_TYPE_NONE = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
