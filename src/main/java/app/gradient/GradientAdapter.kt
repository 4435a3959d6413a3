/*
 * Lists gradient choices in a RecyclerView and reports taps to a single listener. submitGradients
 * replaces the whole backing list and redraws every row. Each view holder binds one
 * GradientListItemViewState through data binding. A tap on the row's gradient view passes the
 * state currently bound to that row to the listener.
 */
package app.gradient

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.imagefit.databinding.ItemGradientSelectionBinding
import com.elvalia.imagefitlib.R

class GradientAdapter() : RecyclerView.Adapter<GradientAdapter.GradientViewHolder>() {
    private val gradientItems = mutableListOf<GradientListItemViewState>()
    private var onItemClickListener: ((GradientListItemViewState) -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GradientViewHolder {
        // The listener is captured when a holder is created, so holders made before
        // setOnItemClickListener keep the earlier listener, possibly null.
        return GradientViewHolder.create(parent, onItemClickListener)
    }

    override fun onBindViewHolder(
        holder: GradientViewHolder,
        position: Int
    ) {
        holder.bind(gradientItems[position])
    }

    fun setOnItemClickListener(onItemClickListener: ((GradientListItemViewState) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitGradients(gradientList: List<GradientListItemViewState>) {
        // The list is copied into the adapter's own list, but the item objects are shared with the
        // caller.
        gradientItems.clear()
        gradientItems.addAll(gradientList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return gradientItems.size
    }

    class GradientViewHolder(
        val binding: ItemGradientSelectionBinding,
        private val onItemClick: ((GradientListItemViewState) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.gradientView.setOnClickListener {
                // binding.item is read at click time, so a recycled row reports the item it was
                // last bound to.
                onItemClick?.invoke(binding.item!!)
            }
        }

        fun bind(itemViewState: GradientListItemViewState) {
            binding.item = itemViewState
            // Applies the new item right away instead of on the next frame, so a recycled row does
            // not briefly show the previous item's values.
            binding.executePendingBindings()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ((GradientListItemViewState) -> Unit)?
            ): GradientViewHolder {
                val binding = DataBindingUtil.inflate<ItemGradientSelectionBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_gradient_selection, parent, false
                )
                return GradientViewHolder(binding, listener)
            }
        }
    }
}
