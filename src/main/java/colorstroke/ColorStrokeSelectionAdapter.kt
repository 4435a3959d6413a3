/*
 * Lists the stroke view states as swatches: bind takes the drawable and the marker visibility from
 * each state. A click reports the state and its adapter position but changes nothing itself. The
 * owner flips isSelected and calls setItems, which copies the states into this adapter's list and
 * rebinds every row.
 */
package colorstroke

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.texteditorlib.R

/**
 * Swatches of the stroke colours; the selected one shows its marker.
 */
class ColorStrokeSelectionAdapter : RecyclerView.Adapter<ColorStrokeSelectionAdapter.ColorStrokeViewHolder>() {

    private val items = ArrayList<ColorStrokeItemViewState>()
    private var onItemClickListener: ((ColorStrokeItemViewState, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorStrokeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_font_selection, parent, false)
        return ColorStrokeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorStrokeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemClickListener(itemClickListener: (ColorStrokeItemViewState, Int) -> Unit) {
        onItemClickListener = itemClickListener
    }

    /**
     * notifyDataSetChanged rebinds every row, which redraws the markers after the owner has
     * changed isSelected on the states.
     */
    fun setItems(itemViewStates: List<ColorStrokeItemViewState>) {
        items.clear()
        items.addAll(itemViewStates)
        notifyDataSetChanged()
    }

    inner class ColorStrokeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val imageView: ImageView = view.findViewById(R.id.imageViewColor)
        private val selectedView: View = view.findViewById(R.id.viewSelected)

        init {
            view.setOnClickListener {
                // Rows being removed or not yet laid out report NO_POSITION and are ignored, so
                // items is never indexed with -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener?.invoke(items[position], position)
                }
            }
        }

        fun bind(itemViewState: ColorStrokeItemViewState) {
            // createDrawable builds a fresh drawable on each bind, so a pattern's rounded bitmap
            // drawable is recreated as rows recycle.
            imageView.setImageDrawable(itemViewState.createDrawable(itemView.context))
            selectedView.visibility = itemViewState.visibility
        }
    }
}
