/*
 * Shows the shape icons of one spiral category, loading each through Glide from getIconUrl, and
 * reports taps as the position and the item. The selection lives in the SpiralItemViewState
 * objects, and the owner pushes whole lists back. setItems does a full or single-row refresh, and
 * updatePage refreshes the rows of a selection move. A row shows its progress bar only while it is
 * selected and its shape state is loading.
 */
package spiralitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvalia.segmentationuilib.R

/**
 * The shapes of one spiral category. The selected item is framed with the configured stroke.
 */
class SpiralItemAdapter(private val config: SpiralAdapterConfig) :
    RecyclerView.Adapter<SpiralItemAdapter.SpiralItemViewHolder>() {

    /**
     * Refilled from the caller's list on every update, so the rows hold the same item objects in
     * this adapter's own list.
     */
    private val items = arrayListOf<SpiralItemViewState>()

    private var itemClickListener: ((Int, SpiralItemViewState) -> Unit)? = null

    fun setItemClickListener(itemClickListener: (Int, SpiralItemViewState) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Replaces the list; payloadItem -1 refreshes every row, otherwise only that row.
     */
    fun setItems(items: List<SpiralItemViewState>, payloadItem: Int) {
        // Both update methods refill the list before notifying, so the notified positions refer to
        // the new contents.
        this.items.clear()
        this.items.addAll(items)
        if (payloadItem == -1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(payloadItem)
        }
    }

    /**
     * A selection change: only the previously and the newly selected rows are refreshed.
     */
    fun updatePage(items: List<SpiralItemViewState>, previousIndex: Int, selectedIndex: Int) {
        this.items.clear()
        this.items.addAll(items)
        // Example: moving the selection from 2 to 5 refreshes only rows 2 and 5. On a first
        // selection previousIndex is -1, and only the new row is refreshed.
        if (previousIndex != -1) notifyItemChanged(previousIndex)
        if (selectedIndex != -1) notifyItemChanged(selectedIndex)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpiralItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_spiral_shape, parent, false)
        return SpiralItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpiralItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class SpiralItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.imageViewShape)
        private val progressBar: ProgressBar = view.findViewById(R.id.progressBarShape)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Positions are checked against NO_POSITION, so a tap during removal or layout
                    // is dropped.
                    itemClickListener?.invoke(position, items[position])
                }
            }
        }

        fun bind(item: SpiralItemViewState) {
            Glide.with(imageView).load(item.getIconUrl()).into(imageView)
            val style = config.style
            // The selected row's background becomes strokeColor. Every other row clears its
            // background, so a recycled row does not keep an earlier selection's colour.
            if (item.isSelected && style is SpiralItemStyle.Stroke) {
                itemView.setBackgroundColor(style.strokeColor)
            } else {
                itemView.background = null
            }
            // isLoading is true only when the item is selected and its shape state reports
            // loading, so an unselected row never shows progress.
            progressBar.visibility = if (item.isLoading()) View.VISIBLE else View.GONE
        }
    }
}
