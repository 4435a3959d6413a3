package listing

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import mirror.binding.AbstractOptionItemBinding
import mirrorlist.MirrorListItem
import mirrorres.ImageMirrorLayouts

/**
 * Shows the mirror rows; a click reports the row's item to [onItemClick].
 */
class MirrorListAdapter : RecyclerView.Adapter<MirrorListAdapter.ViewHolder>() {

    var onItemClick: ((MirrorListItem) -> Unit)? = null

    private val items = ArrayList<MirrorListItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<MirrorListItem>) {
        // MirrorListView passes its own list again after changing items in place.
        if (newItems !== items) {
            items.clear()
            items.addAll(newItems)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<AbstractOptionItemBinding>(
            LayoutInflater.from(parent.context), ImageMirrorLayouts.item_mirror_preview, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: AbstractOptionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: MirrorListItem) {
            binding.setOption(item)
            binding.executePendingBindings()
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
        }
    }
}
