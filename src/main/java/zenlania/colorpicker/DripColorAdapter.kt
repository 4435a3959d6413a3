/*
 * Lists drip colour swatches, picking one of three view holder classes from each colour's type:
 * start, center or end. setItems replaces the whole list and notifies a full data change without
 * diffing. The click listener reaches holders only when they are created, so it should be set
 * before the list is shown.
 */
package zenlania.colorpicker

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.CenterColorPickerViewHolder
import app.colorpicker.EndColorPickerViewHolder
import app.colorpicker.StartColorPickerViewHolder
import com.elvalia.imagedriplib.view.drip.colorpicker.DripColorType

class DripColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<DripColorItemViewState>()
    private var onItemClickListener: ((DripColorItemViewState) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(itemViewStateList: List<DripColorItemViewState>) {
        items.clear()
        items.addAll(itemViewStateList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((DripColorItemViewState) -> Unit)?) {
        this.onItemClickListener = listener
    }

    override fun getItemCount() = items.size

    /**
     * START, CENTER and END map to view types 1, 2 and 3, which onCreateViewHolder turns back into
     * holder classes, so both mappings must change together.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].dripColor.type) {
            DripColorType.START -> 1
            DripColorType.CENTER -> 2
            DripColorType.END -> 3
        }
    }

    /**
     * The adapter is typed on the base ViewHolder, so the concrete class is checked at runtime; a
     * holder of any other class throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StartColorPickerViewHolder) {
            holder.bind(items[position])
        } else if (holder is CenterColorPickerViewHolder) {
            holder.bind(items[position])
        } else if (holder is EndColorPickerViewHolder) {
            holder.bind(items[position])
        } else {
            throw IllegalStateException("View holder type not found $holder")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                StartColorPickerViewHolder.create(parent, onItemClickListener)
            }
            2 -> {
                CenterColorPickerViewHolder.create(parent, onItemClickListener)
            }
            3 -> {
                EndColorPickerViewHolder.create(parent, onItemClickListener)
            }
            else -> throw IllegalStateException("View type not found $viewType")
        }
    }

}
