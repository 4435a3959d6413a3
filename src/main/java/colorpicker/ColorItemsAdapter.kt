/*
 * Draws each background view state as a swatch, with the selection marker taken from the state. A
 * click only reports the item and its position to the listener; it does not change selection. To
 * move the marker, the owner flips the states and calls setItems, which copies them into this
 * adapter's own list and redraws every row.
 */
package colorpicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.texteditorlib.R
import com.elvalia.texteditorlib.sticker.shader.ShaderData

/**
 * Swatches of the background colours; the selected one shows its marker.
 */
class ColorItemsAdapter : RecyclerView.Adapter<ColorItemsAdapter.ColorViewHolder>() {

    private val items = ArrayList<FilterGroupViewState>()
    private var onItemSelectedListener: ((FilterGroupViewState, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color_font_selection, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setOnItemSelectedListener(listener: (FilterGroupViewState, Int) -> Unit) {
        onItemSelectedListener = listener
    }

    /**
     * Replaces the whole list, so every row is rebound and each marker is read again from its
     * state.
     */
    fun setItems(itemViewStates: List<FilterGroupViewState>) {
        items.clear()
        items.addAll(itemViewStates)
        notifyDataSetChanged()
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val imageView: ImageView = view.findViewById(R.id.imageViewColor)
        private val selectedView: View = view.findViewById(R.id.viewSelected)

        init {
            view.setOnClickListener {
                // The position is NO_POSITION while a row is being removed or not yet laid out;
                // skipping it avoids indexing items with -1.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // The listener is read at click time, so it may be set after the rows were
                    // created.
                    onItemSelectedListener?.invoke(items[position], position)
                }
            }
        }

        fun bind(itemViewState: FilterGroupViewState) {
            // Colour shaders become a top-left to bottom-right gradient of their parsed hex
            // strings, and Color.parseColor throws IllegalArgumentException on a malformed one.
            // Patterns become a rounded bitmap drawable. A null shader, or any other kind, gives a
            // transparent swatch.
            val drawable = when (val shader = itemViewState.backgroundItem.shader) {
                is ShaderData.Color -> GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    shader.colors.map { Color.parseColor(it) }.toIntArray()
                )
                is ShaderData.Pattern -> RoundedBitmapDrawableFactory.create(itemView.resources, shader.bitmap)
                else -> ColorDrawable(Color.TRANSPARENT)
            }
            imageView.setImageDrawable(drawable)
            selectedView.visibility = if (itemViewState.isSelected()) View.VISIBLE else View.INVISIBLE
        }
    }
}
