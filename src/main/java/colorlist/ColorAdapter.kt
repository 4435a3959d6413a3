/*
 * Shows the palette rows from its own copy of the items and passes a tapped row's item to the
 * click listener. The adapter never changes selection itself, so the owner must change isSelected
 * on the items and call submitColors again.
 */
package colorlist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imagefit.databinding.ItemColorBinding

/**
 * Shows the palette as a list whose items carry their own selection state.
 */
class ColorAdapter : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private val colorItems = mutableListOf<ColorItem>()
    private var onItemClickListener: ((ColorItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ItemColorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listener is read when the click happens, so a listener set after rows exist still
        // receives clicks.
        return ColorViewHolder(binding) { onItemClickListener?.invoke(it) }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(colorItems[position])
    }

    override fun getItemCount(): Int = colorItems.size

    fun setOnItemClickListener(onItemClickListener: (ColorItem) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitColors(colorList: List<ColorItem>) {
        // The items are copied into colorItems, so later changes to the caller's list only show
        // after another submitColors.
        colorItems.clear()
        colorItems.addAll(colorList)
        notifyDataSetChanged()
    }

    class ColorViewHolder(
        private val binding: ItemColorBinding,
        onItemClick: (ColorItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The item is read from the binding at click time, so a recycled holder reports the
            // item it shows now; before the first bind it is null and the click does nothing.
            binding.colorView.setOnClickListener { binding.item?.let(onItemClick) }
        }

        fun bind(colorItem: ColorItem) {
            binding.item = colorItem
            // Applies the new item at once rather than on the next frame, so a recycled row never
            // shows its previous swatch.
            binding.executePendingBindings()
        }
    }
}
