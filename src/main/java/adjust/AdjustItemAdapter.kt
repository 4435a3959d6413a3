/*
 * Shows adjustment items in a RecyclerView list. updateItems copies the caller's list into the
 * adapter and picks a notify call from the ListUpdate event, and each view holder binds one
 * AdjustItemViewState through data binding. A click goes from a holder's root view to the listener
 * captured when that holder was created, which receives whatever item the holder last bound.
 */
package adjust

import com.elvalia.imagefilterlib.R
import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.FilterItemBinding
import app.ui.inflate2
import app.list.updates.ListUpdate

class AdjustItemAdapter : RecyclerView.Adapter<AdjustItemAdapter.AdjustItemViewHolder>() {

    private val items = ArrayList<AdjustItemViewState>()

    /**
     * Read only in onCreateViewHolder, so it should be set before the list creates holders;
     * holders made earlier keep the old value, which may be null.
     */
    var onItemClickListener: ((AdjustItemViewState) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(adjustItemList: List<AdjustItemViewState>, adjustListUpdateEvent: ListUpdate = ListUpdate.NoOp) {
        items.clear()
        items.addAll(adjustItemList)

        when {
            adjustListUpdateEvent == ListUpdate.NoOp -> {
                notifyDataSetChanged()
            }
            adjustListUpdateEvent is ListUpdate.SelectionChanged -> {
                notifyItemChanged(adjustListUpdateEvent.oldIndex)
                notifyItemChanged(adjustListUpdateEvent.newIndex)
            }
            adjustListUpdateEvent is ListUpdate.Updated -> {
                notifyItemChanged(adjustListUpdateEvent.index)
            }
            adjustListUpdateEvent is ListUpdate.ItemChanged -> {
                notifyItemChanged(adjustListUpdateEvent.index)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustItemViewHolder {
        return AdjustItemViewHolder.Factory.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(holder: AdjustItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class AdjustItemViewHolder(
        private val binding: FilterItemBinding,
        private val onItemClick: ((AdjustItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // Passes the state from the most recent bind, not the one the holder was first
                // made for, since holders are reused across positions.
                onItemClick?.invoke(binding.item!!)
            }
        }

        fun bind(viewState: AdjustItemViewState) {
            binding.item = viewState
            // Applies the binding at once so the row is current before the list lays it out.
            binding.executePendingBindings()
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                onItemClick: ((AdjustItemViewState) -> Unit)?
            ): AdjustItemViewHolder {
                val binding = parent.inflate2<FilterItemBinding>(R.layout.item_adjust_list) as FilterItemBinding
                return AdjustItemViewHolder(
                    binding,
                    onItemClick
                )
            }
        }
    }
}
