/*
 * Keeps a list of background view states that callers replace or empty as a whole, and binds each
 * row either as a text label (None, Gallery) or as an icon loaded by Glide, with pro, new and
 * selection markers on top. Selection is kept as the isSelected flag on the state objects
 * themselves, so updateItems sets it for the whole list and updateSelectedItem moves it between
 * two rows. Clicks pass the row position and its state to the one registered listener. The ring's
 * stroke colour comes from the current configuration and is read each time a row binds.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.AppVersionProvider
import com.bumptech.glide.Glide
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.background_eraser.R
import itemstate.BackgroundItemViewState

/**
 * The blur screen's background list: none, gallery, then the catalogue pictures with a pro badge
 * on premium ones while the app is not pro.
 */
class BackgroundItemAdapter(
    private var itemViewConfiguration: BackgroundItemViewConfiguration
) : RecyclerView.Adapter<BackgroundItemAdapter.ItemViewHolder>() {

    /**
     * addAll copies references, so the isSelected and isNew flags written here change the caller's
     * own state objects too.
     */
    private val items = arrayListOf<BackgroundItemViewState>()

    /**
     * Stays null until set, and clicks are ignored until then.
     */
    private var itemClickListener: ((position: Int, item: BackgroundItemViewState) -> Unit)? = null

    fun setItemClickListener(listener: (position: Int, item: BackgroundItemViewState) -> Unit) {
        itemClickListener = listener
    }

    fun setItemViewConfiguration(configuration: BackgroundItemViewConfiguration) {
        itemViewConfiguration = configuration
        // Every visible row must rebind, because each ring reads the border only at bind time.
        notifyDataSetChanged()
    }

    fun updateItems(newItems: List<BackgroundItemViewState>, selectedIndex: Int) {
        items.clear()
        items.addAll(newItems)
        // For example, selectedIndex 2 marks only the third item; -1 or an index past the end
        // leaves nothing selected.
        items.forEachIndexed { index, item -> item.isSelected = index == selectedIndex }
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Moves the selection ring; the item at [selectedIndex] must carry [id], else nothing changes.
     */
    fun updateSelectedItem(id: String, selectedIndex: Int, previousIndex: Int) {
        // If the list was replaced since the caller read the index, the id no longer matches and
        // nothing changes. This also covers an out-of-range index, which gives null.
        if (items.getOrNull(selectedIndex)?.id != id) return
        items.getOrNull(previousIndex)?.isSelected = false
        items[selectedIndex].isSelected = true
        // previousIndex may be -1 when nothing was selected before, so that row is refreshed only
        // when it exists.
        if (previousIndex in items.indices) notifyItemChanged(previousIndex)
        notifyItemChanged(selectedIndex)
    }

    /**
     * Drops the "new" marks of items fetched since the last visit.
     */
    fun clearNotification() {
        // Only Item rows carry the flag; None and Gallery rows are left as they are.
        items.forEach { if (it is BackgroundItemViewState.Item) it.isNew = false }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_blur_background, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconView: ImageView = view.findViewById(R.id.backgroundIcon)
        private val labelView: TextView = view.findViewById(R.id.backgroundLabel)
        private val proBadge: View = view.findViewById(R.id.backgroundProBadge)
        private val newBadge: View = view.findViewById(R.id.backgroundNewBadge)
        private val selectionRing: View = view.findViewById(R.id.backgroundSelectionRing)

        init {
            view.setOnClickListener {
                val position = bindingAdapterPosition
                // The position is NO_POSITION while the row is being removed or before a pending
                // change has been laid out, and then the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener?.invoke(position, items[position])
                }
            }
        }

        fun bind(item: BackgroundItemViewState) {
            val context = itemView.context
            // Read for every kind of row, because the pro badge below uses it for None and Gallery
            // rows as well.
            val background = item.item.background
            when (item) {
                is BackgroundItemViewState.None -> showLabel(R.string.auto_blur_background_none)
                is BackgroundItemViewState.Gallery -> showLabel(R.string.auto_blur_background_gallery)
                is BackgroundItemViewState.Item -> {
                    labelView.visibility = View.GONE
                    iconView.visibility = View.VISIBLE
                    val iconUrl = background.iconUrl.orEmpty()
                    Glide.with(iconView)
                        .load(if (item.item.origin == Origin.ASSET) "file:///android_asset/$iconUrl" else iconUrl)
                        .into(iconView)
                }
            }
            // pro is nullable, so only an explicit true counts. The badge is also hidden once the
            // app is pro.
            val isPremium = background.pro == true && !AppVersionProvider.isAppPro(context)
            proBadge.visibility = if (isPremium) View.VISIBLE else View.GONE
            newBadge.visibility = if (item is BackgroundItemViewState.Item && item.isNew) View.VISIBLE else View.GONE
            selectionRing.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            val border = itemViewConfiguration.border
            // The ring's background is replaced only for a Stroke border, with a new drawable on
            // each bind.
            if (border is BackgroundItemBorder.Stroke) {
                selectionRing.background = GradientDrawable().apply {
                    // setStroke takes pixels, so the ring is 4 px wide whatever the screen
                    // density.
                    setStroke(STROKE_WIDTH, ContextCompat.getColor(context, border.colorRes))
                }
            }
        }

        private fun showLabel(textRes: Int) {
            iconView.visibility = View.GONE
            labelView.visibility = View.VISIBLE
            labelView.setText(textRes)
        }
    }

    private companion object {
        private const val STROKE_WIDTH = 4
    }
}
