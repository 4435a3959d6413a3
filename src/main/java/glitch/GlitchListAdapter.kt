/*
 * Shows a list of selectable view states in a RecyclerView with two kinds of row: a placeholder
 * row and filter rows, chosen by each item's class. updateItems swaps in the whole list, then
 * reads the ItemEvent to decide whether to redraw every row or only the positions it names. Each
 * holder copies the click listeners when it is created, so the listener properties should be set
 * before the first rows are created. Holders read their current view state back from the data
 * binding when clicked.
 */
package glitch

import com.elvalia.imagefilterlib.R
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.GlitchItemBinding
import app.binding.ProgressItemBinding
import app.ui.inflate2
import app.glitch.GlitchFilterItemViewState
import app.glitch.PlaceholderItemViewState
import app.glitch.SelectableItemViewState
import list.event.ItemEvent

class GlitchListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter-owned copy of the list; updateItems refills it, so the caller's list object is never
     * kept.
     */
    private val items = ArrayList<SelectableItemViewState>()

    var onItemClickListener: ((GlitchFilterItemViewState) -> Unit)? = null

    var onItemSelectListener: ((GlitchFilterItemViewState) -> Unit)? = null

    var onNoneItemClickListener: ((PlaceholderItemViewState) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(
        glitchItemList: List<SelectableItemViewState>,
        glitchListUpdateEvent: ItemEvent = ItemEvent.Idle
    ) {
        // The list is always replaced, even for partial events; the single-row notifications
        // assume positions match the list just passed in.
        items.clear()
        items.addAll(glitchItemList)

        // Idle redraws every row. The other handled events redraw only the named indexes. Any
        // other event, such as Empty or ItemReady, replaces the list without notifying the
        // RecyclerView.
        if (glitchListUpdateEvent == ItemEvent.Idle) {
            notifyDataSetChanged()
        } else if (glitchListUpdateEvent is ItemEvent.SelectionChanged) {
            notifyItemChanged(glitchListUpdateEvent.oldIndex)
            notifyItemChanged(glitchListUpdateEvent.newIndex)
        } else if (glitchListUpdateEvent is ItemEvent.ItemSelected) {
            notifyItemChanged(glitchListUpdateEvent.index)
        } else if (glitchListUpdateEvent is ItemEvent.ItemChanged) {
            notifyItemChanged(glitchListUpdateEvent.index)
        } else if (glitchListUpdateEvent is ItemEvent.ItemChangedByUser) {
            notifyItemChanged(glitchListUpdateEvent.index)
        } else if (glitchListUpdateEvent is ItemEvent.ItemUpdated) {
            notifyItemChanged(glitchListUpdateEvent.index)
        }
    }

    override fun getItemCount() = items.size

    /**
     * The type numbers must match the branches in onCreateViewHolder: 1 for filter rows, 0 for the
     * placeholder row. Any other item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is GlitchFilterItemViewState -> 1
            is PlaceholderItemViewState -> 0
            else -> throw IllegalStateException("Can not handle this type in glitch list")
        }
    }

    /**
     * The casts rely on getItemViewType having picked the holder type for this same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GlitchItemViewHolder -> holder.bind(items[position] as GlitchFilterItemViewState)
            is GlitchItemNoneViewHolder -> holder.bind(items[position] as PlaceholderItemViewState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // The listener value is captured now, so reassigning onNoneItemClickListener later
                // does not reach holders that already exist.
                GlitchItemNoneViewHolder.create(parent, onNoneItemClickListener)
            }
            1 -> {
                GlitchItemViewHolder.create(parent, onItemClickListener, onItemSelectListener)
            }
            else -> {
                throw IllegalStateException("Can not handle this type in glitch list")
            }
        }
    }

    /**
     * Placeholder row, inflated from item_glitch_list_none; its binding's glitch variable holds
     * the last bound state.
     */
    private class GlitchItemNoneViewHolder(
        private val binding: GlitchItemBinding,
        private val onItemClickListener: ((PlaceholderItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(this::handleClick)
        }

        private fun handleClick(view: View) {
            // Passes the state stored in the binding, so a click before the first bind would fail
            // on the non-null assertion.
            onItemClickListener?.invoke(binding.glitch!!)
        }

        fun bind(viewState: PlaceholderItemViewState) {
            binding.glitch = viewState
            // Applies the new binding values at once, so a recycled row does not keep showing the
            // previous item's data.
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                itemClickListener: ((PlaceholderItemViewState) -> Unit)?
            ): GlitchItemNoneViewHolder {
                val binding = parent.inflate2<GlitchItemBinding>(R.layout.item_glitch_list_none)
                return GlitchItemNoneViewHolder(binding, itemClickListener)
            }
        }
    }

    /**
     * Filter row, inflated from item_glitch_list; its binding's progress variable holds the bound
     * filter state.
     */
    private class GlitchItemViewHolder(
        private val binding: ProgressItemBinding,
        private val onItemClickListener: ((GlitchFilterItemViewState) -> Unit)?,
        private val onItemSelectListener: ((GlitchFilterItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener(this::handleClick)
        }

        // A click on the already selected item goes to the select listener
        private fun handleClick(view: View) {
            // The selected flag is read from the most recently bound state, so it reflects the
            // last rebind after updateItems.
            if (binding.progress!!.selected) {
                onItemSelectListener?.invoke(binding.progress!!)
            } else {
                onItemClickListener?.invoke(binding.progress!!)
            }
        }

        fun bind(glitchItemViewState: GlitchFilterItemViewState) {
            binding.progress = glitchItemViewState
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                itemClickListener: ((GlitchFilterItemViewState) -> Unit)?,
                itemSelectListener: ((GlitchFilterItemViewState) -> Unit)?
            ): GlitchItemViewHolder {
                val binding = parent.inflate2<ProgressItemBinding>(R.layout.item_glitch_list)
                return GlitchItemViewHolder(binding, itemClickListener, itemSelectListener)
            }
        }
    }
}
