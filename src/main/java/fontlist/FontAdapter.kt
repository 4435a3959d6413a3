package fontlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.texteditorlib.R

/**
 * The font list: each row shows the font's name in its own typeface, and the selected row is
 * marked.
 */
class FontAdapter : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

    private var itemViewStates: List<FontItemViewState> = emptyList()
    private var itemSelectedListener: ((FontItemViewState) -> Unit)? = null

    fun setItemViewStates(itemViewStates: List<FontItemViewState>) {
        this.itemViewStates = itemViewStates
        notifyDataSetChanged()
    }

    fun setItemSelectedListener(listener: (FontItemViewState) -> Unit) {
        itemSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_font, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bind(itemViewStates[position])
    }

    override fun getItemCount(): Int = itemViewStates.size

    inner class FontViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameView: TextView = view.findViewById(R.id.fontName)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemSelectedListener?.invoke(itemViewStates[position])
                }
            }
        }

        fun bind(itemViewState: FontItemViewState) {
            val fontItem = itemViewState.fontData.fontItem
            nameView.text = fontItem?.fontId.orEmpty()
            nameView.typeface = fontItem?.typeFace
            itemView.isSelected = itemViewState.isSelected
        }
    }
}
