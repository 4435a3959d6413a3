/*
 * Shows the background choices in a RecyclerView, with each row a data-bound item whose appearance
 * comes from its BackgroundListItemViewState. The adapter keeps its own list, which setItems
 * replaces as a whole. Each holder receives the click listener when it is created. A click reports
 * the state currently bound to that holder, together with the clicked view.
 */
package app.background4

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imagefit.databinding.ItemBackgroundSelectionBinding

class BackgroundListAdapter : RecyclerView.Adapter<BackgroundListAdapter.BackgroundViewHolder>() {

    private val items = arrayListOf<BackgroundListItemViewState>()

    /**
     * This is read only in onCreateViewHolder, so holders that already exist keep the listener
     * that was set when they were created.
     */
    var onItemClickListener: ((itemViewState: BackgroundListItemViewState, view: View) -> Unit)? =
        null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        return BackgroundViewHolder.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(holder: BackgroundViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(backgroundList: MutableList<BackgroundListItemViewState>) {
        items.clear()
        items.addAll(backgroundList)

        notifyDataSetChanged()
    }

    class BackgroundViewHolder(
        val binding: ItemBackgroundSelectionBinding,
        private val onItemClickListener: ((itemViewState: BackgroundListItemViewState, view: View) -> Unit)?,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The state is read from the binding at click time, so a recycled holder reports
            // whichever item it last bound. The !! throws if the row is clicked before bind has
            // run.
            binding.itemContainer.setOnClickListener { view ->
                onItemClickListener?.invoke(binding.itemViewState!!, view)
            }
        }

        fun bind(itemViewState: BackgroundListItemViewState) {
            binding.apply {
                binding.itemViewState = itemViewState
                executePendingBindings()
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                onItemClickListener: ((itemViewState: BackgroundListItemViewState, view: View) -> Unit)?,
            ): BackgroundViewHolder {
                // The parent is used only for its context and is not passed to inflate.
                val binding = ItemBackgroundSelectionBinding.inflate(
                    LayoutInflater.from(parent.context)
                )

                return BackgroundViewHolder(binding, onItemClickListener)
            }
        }
    }
}
