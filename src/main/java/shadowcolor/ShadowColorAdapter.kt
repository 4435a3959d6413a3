/*
 * Shows ShadowColorItem objects as swatches inflated from item_text_color. Each swatch is painted
 * with an oval, left-to-right gradient of its shader colours. The owner passes a whole list
 * through setItems, which redraws every row, and registers one click callback that receives the
 * tapped item. Selection is read from each item at bind time, so the owner toggles the items
 * itself and calls setItems again to show the change.
 */
package shadowcolor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.texteditorlib.R
import com.elvalia.texteditorlib.sticker.shader.ShaderData

/**
 * Round swatches of the shadow colours; the selected one is marked.
 */
class ShadowColorAdapter : RecyclerView.Adapter<ShadowColorAdapter.ColorViewHolder>() {

    /**
     * Replaced by reference in setItems, so later changes the caller makes to these items show
     * only after a rebind.
     */
    private var items: List<ShadowColorItem> = emptyList()
    private var itemClickListener: ((ShadowColorItem) -> Unit)? = null

    fun setItems(items: List<ShadowColorItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (ShadowColorItem) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val swatchView: View = view.findViewById(R.id.colorSwatch)

        init {
            view.setOnClickListener {
                // While a row is being removed or laid out, the position is NO_POSITION, and the
                // tap is dropped instead of indexing the list.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(items[position])
                }
            }
        }

        fun bind(item: ShadowColorItem) {
            val shaderData = item.shadowColorData.shaderData
            // Only a ShaderData.Color supplies colours, each parsed from its string. Any other
            // shader kind falls back to two whites, so the drawable always gets a colour array.
            val colors = (shaderData as? ShaderData.Color)?.colors?.map { Color.parseColor(it) }
                ?: listOf(Color.WHITE, Color.WHITE)
            swatchView.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors.toIntArray()
            ).apply {
                shape = GradientDrawable.OVAL
            }
            // The selected look comes from the row view's selected state, set from the item on
            // every bind.
            itemView.isSelected = item.isSelected()
        }
    }
}
