/*
 * Data-binds each StaticItemModel into item_story_feed and forwards taps to one listener along
 * with the tapped position. setItems swaps the whole list by reference and redraws every row.
 */
package storylist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.homepagelib.LayoutIds
import homepage.binding.StaticItemBaseBinding
import models.StaticItemModel

/**
 * The story strip: one item_story_feed per story; a tap reports the item and its position.
 */
class StaticItemModelAdapter : RecyclerView.Adapter<StaticItemModelAdapter.ViewHolder>() {

    private var items: List<StaticItemModel> = emptyList()

    private var onItemClickListener: ((StaticItemModel, Int) -> Unit)? = null

    fun setItems(items: List<StaticItemModel>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (StaticItemModel, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<StaticItemBaseBinding>(
            LayoutInflater.from(parent.context),
            LayoutIds.item_story_feed,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.setModel(item)
        // Applies the new model at once instead of on the next frame, so a recycled row does not
        // briefly show the previous story.
        holder.binding.executePendingBindings()
        // The listener captures this bind's item, but it reads the position when the tap happens.
        // That position is NO_POSITION while the row is being removed.
        holder.binding.root.setOnClickListener {
            onItemClickListener?.invoke(item, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val binding: StaticItemBaseBinding) : RecyclerView.ViewHolder(binding.root)
}
