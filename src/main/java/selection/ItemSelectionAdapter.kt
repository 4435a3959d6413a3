/*
 * Keeps its own copy of the row states, which setMaskState replaces or patches, updateSelection
 * re-flags in place, and onBindViewHolder draws as gradient swatches, bordered when selected. A
 * click reports the row's position at click time, and the state stored there, to the listener from
 * setItemClickListener. Until that listener is set, clicks do nothing.
 */
package selection

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.duotonelib.model.ItemDataModel
import item.ItemViewState

/**
 * Shows each duotone item as a swatch of its two colours; the selected one is drawn with a
 * border.
 */
class ItemSelectionAdapter : RecyclerView.Adapter<ItemSelectionAdapter.ItemHolder>() {

    private val items = arrayListOf<ItemViewState>()
    private var itemClickListener: ((Int, ItemViewState) -> Unit)? = null

    fun setItemClickListener(itemClickListener: (Int, ItemViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    fun setMaskState(itemViewStateList: List<ItemViewState>, changedPosition: Int) {
        // A full load (changedPosition 0, also of a list of the same size) or an update that matched
        // no row (-1) redraws everything; an update only its row.
        if (items.size != itemViewStateList.size || changedPosition <= 0) {
            items.clear()
            items.addAll(itemViewStateList)
            notifyDataSetChanged()
        } else {
            // changedPosition must be below the list's size; only this row is replaced and
            // redrawn.
            items[changedPosition] = itemViewStateList[changedPosition]
            notifyItemChanged(changedPosition)
        }
    }

    fun updateSelection(model: ItemDataModel, position: Int, selected: Boolean) {
        items.forEachIndexed { index, item ->
            item.isSelected = selected && index == position && item.model.id == model.id
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // A 56 dp square with an eighth of it as end margin: at density 2 that is 112 px and 14
        // px.
        val size = (56 * parent.resources.displayMetrics.density).toInt()
        val view = View(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { marginEnd = size / 8 }
        }
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items[position]
        // Fewer than two colours draws plain gray; parseColor throws on a string it cannot parse.
        val colors = item.model.duoColors.map(Color::parseColor)
        holder.itemView.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            if (colors.size >= 2) colors.toIntArray() else intArrayOf(Color.GRAY, Color.GRAY)
        ).apply {
            setStroke(if (item.isSelected) 6 else 0, Color.WHITE)
        }
        holder.itemView.setOnClickListener {
            // Read at click time, as rows may have moved since binding.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                itemClickListener?.invoke(clickedPosition, items[clickedPosition])
            }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)
}
