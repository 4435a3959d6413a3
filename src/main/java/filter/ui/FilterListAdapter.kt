/*
 * Shows SelectableItemState rows in a RecyclerView, with one view type for the selection indicator
 * row and another for filter rows. updateFilterList replaces the adapter's own copy of the rows
 * and then uses the SelectionEvent to decide which positions to notify, redrawing everything only
 * for Idle or Cleared. Click callbacks are handed to each view holder when it is created, so a
 * listener set later reaches only holders created after it.
 */
package filter.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.PreviewItemBinding
import app.binding.ThumbItemBinding
import com.elvalia.imagefilterlib.R
import filter.list.FilterItemState
import filter.list.SelectableItemState
import filter.list.SelectionIndicatorState
import zenlania.background.selectionevent.SelectionEvent
import app.ui.inflate2

class FilterListAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * The adapter's own copy of the rows, replaced in full on each updateFilterList call.
     */
    private val items = mutableListOf<SelectableItemState>()
    private var onFilterClick: ((FilterItemState) -> Unit)? = null
    private var onFilterSelectedClick: ((FilterItemState) -> Unit)? = null
    private var onNoneClick: ((SelectionIndicatorState) -> Unit)? = null


    /**
     * The data is always replaced in full, but only the rows named by the event are redrawn, so
     * other rows keep what they were last bound with until they are bound again.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateFilterList(
        filterItemList: List<SelectableItemState>,
        filterListUpdateEvent: SelectionEvent = SelectionEvent.Idle
    ) {
        items.clear()
        items.addAll(filterItemList)
        when(filterListUpdateEvent){
            SelectionEvent.Idle, SelectionEvent.Cleared -> {
                notifyDataSetChanged()
            }
            is SelectionEvent.ItemReady -> {
                notifyItemChanged(filterListUpdateEvent.readyItemIndex)
            }
            is SelectionEvent.ItemRefreshed -> {
                notifyItemChanged(filterListUpdateEvent.updatedItemIndex)
            }
            is SelectionEvent.ItemSelected -> {
                notifyItemChanged(filterListUpdateEvent.selectedItemIndex)
            }
            is SelectionEvent.ItemUpdated -> {
                notifyItemChanged(filterListUpdateEvent.updatedItemIndex)
            }
            is SelectionEvent.ItemUpdatedByUser -> {
                notifyItemChanged(filterListUpdateEvent.updatedItemIndex)
            }
            is SelectionEvent.SelectionChanged -> {
                // Both the previously and the newly selected rows are redrawn so the old highlight
                // clears and the new one appears.
                notifyItemChanged(filterListUpdateEvent.oldSelectedItemIndex)
                notifyItemChanged(filterListUpdateEvent.newSelectedItemIndex)
            }
        }
    }

    /**
     * The listener is captured by create, so holders that already exist keep the one they were
     * built with.
     */
    fun setOnNoneClickListener(listener: ((SelectionIndicatorState) -> Unit)?) {
        onNoneClick = listener
    }

    /**
     * Called instead of the plain click listener when the tapped filter row is already selected.
     */
    fun setOnFilterSelectedClickListener(listener: ((FilterItemState) -> Unit)?) {
        onFilterSelectedClick = listener
    }

    fun setOnFilterClickListener(listener: ((FilterItemState) -> Unit)?) {
        onFilterClick = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Any view type other than the two constants throws; getItemViewType returns only these
        // two.
        return when (viewType) {
            FILTER_ITEM -> FilterItemViewHolder.create(
                parent,
                onFilterClick,
                onFilterSelectedClick
            )
            FILTER_NONE -> FilterNoneViewHolder.create(
                parent,
                onNoneClick
            )
            else -> throw IllegalStateException("Can not handle this type in filter list")
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // The casts rely on getItemViewType having matched each holder type to its row type.
        when (holder) {
            is FilterItemViewHolder -> holder.bind(items[position] as FilterItemState)
            is FilterNoneViewHolder -> holder.bind(items[position] as SelectionIndicatorState)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The indicator row maps to FILTER_NONE and filter rows to FILTER_ITEM; any other row type
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is FilterItemState -> FILTER_ITEM
            is SelectionIndicatorState -> FILTER_NONE
            else -> throw IllegalStateException("Can not handle this type in filter list")
        }
    }

    class FilterItemViewHolder private constructor(
        val binding: PreviewItemBinding,
        private val onClick: ((FilterItemState) -> Unit)?,
        private val onSelectedClick: ((FilterItemState) -> Unit)?
    ) : ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                handleItemClick()
            }
        }

        fun bind(filterItemViewState: FilterItemState) {
            binding.preview = filterItemViewState
            binding.executePendingBindings()
        }

        /**
         * Reads the bound state at click time, so bind must have run first; an unselected row
         * calls onClick and a selected one onSelectedClick.
         */
        private fun handleItemClick() {
            val isSelected = binding.preview!!.selected
            if (!isSelected) {
                onClick?.invoke(binding.preview!!)
            } else {
                onSelectedClick?.invoke(binding.preview!!)
            }
        }

        companion object {
            fun create(parent: ViewGroup,
                       onClick: ((FilterItemState) -> Unit)?,
                       onSelectedClick: ((FilterItemState) -> Unit)?): FilterItemViewHolder {
                val binding = parent.inflate2<PreviewItemBinding>(R.layout.item_filter_list)
                return FilterItemViewHolder(
                    binding,
                    onClick,
                    onSelectedClick
                )
            }
        }

    }

    class FilterNoneViewHolder private constructor(
        val binding: ThumbItemBinding,
        private val onNoneClick: ((SelectionIndicatorState) -> Unit)?
    ) : ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                handleItemClick()
            }
        }

        fun bind(viewState: SelectionIndicatorState) {
            binding.thumb = viewState
            binding.executePendingBindings()
        }

        private fun handleItemClick() {
            // Passes the bound indicator state, which bind must have set.
            onNoneClick?.invoke(binding.thumb!!)
        }

        companion object {
            fun create(parent: ViewGroup, onNoneClick: ((SelectionIndicatorState) -> Unit)?): FilterNoneViewHolder {
                val binding = parent.inflate2<ThumbItemBinding>(R.layout.item_filter_list_none)
                return FilterNoneViewHolder(
                    binding,
                    onNoneClick
                )
            }
        }

    }

    companion object {
        /**
         * View type ids returned by getItemViewType and read back in onCreateViewHolder.
         */
        private const val FILTER_NONE = 0
        private const val FILTER_ITEM = 1
    }
}
