package presetlist

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.texteditorlib.R
import preset.PresetItemViewState

/**
 * The preset list: each cell shows a sample in the preset's font and font colour; the first,
 * plain cell stands for no preset.
 */
class PresetAdapter : RecyclerView.Adapter<PresetAdapter.PresetViewHolder>() {

    private var itemViewStates: List<PresetItemViewState> = emptyList()
    private var itemSelectedListener: ((PresetItemViewState, Int) -> Unit)? = null

    fun setItemViewStates(itemViewStates: List<PresetItemViewState>) {
        this.itemViewStates = itemViewStates
        notifyDataSetChanged()
    }

    fun setItemSelectedListener(listener: (PresetItemViewState, Int) -> Unit) {
        itemSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text_preset, parent, false)
        return PresetViewHolder(view)
    }

    override fun onBindViewHolder(holder: PresetViewHolder, position: Int) {
        holder.bind(itemViewStates[position])
    }

    override fun getItemCount(): Int = itemViewStates.size

    inner class PresetViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val sampleView: TextView = view.findViewById(R.id.presetSample)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemSelectedListener?.invoke(itemViewStates[position], position)
                }
            }
        }

        fun bind(itemViewState: PresetItemViewState) {
            val styleData = itemViewState.styleData
            sampleView.typeface = styleData.fontData.fontItem?.typeFace
            sampleView.setTextColor(
                styleData.colorData.fontColorData.shaderData?.colorHex
                    ?.let { Color.parseColor(it) }
                    ?: Color.WHITE
            )
            itemView.isSelected = itemViewState.isSelected
        }
    }
}
