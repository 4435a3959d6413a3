/*
 * Gives the three background list rows one inflated layout and a common base class. The base holds
 * the row's views, remembers the last bound item for clicks, and applies the selection border and
 * the loading spinner. Each subclass's bind calls bindCommon first and then sets its own icon.
 */
package app.background.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.segmentationuilib.R
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.BorderStyle

/**
 * Inflates the shared background item row.
 */
internal fun inflateBackgroundItem(parent: ViewGroup): View =
    LayoutInflater.from(parent.context).inflate(R.layout.item_segmentation_background, parent, false)

/**
 * The views and the click and selection handling that the three background rows share.
 */
abstract class BackgroundItemHolder(
    view: View,
    private val config: BackgroundItemConfig,
    private val itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
) : RecyclerView.ViewHolder(view) {

    protected val imageView: ImageView = view.findViewById(R.id.imageViewBackground)
    protected val progressText: TextView = view.findViewById(R.id.textViewProgress)
    protected val progressBar: ProgressBar = view.findViewById(R.id.progressBarBackground)

    private var item: BackgroundItemViewState? = null

    init {
        view.setOnClickListener {
            // The position is read at click time because rows move after binding. A click before
            // the first bind, or while the row has no adapter position (NO_POSITION), is dropped.
            val position = bindingAdapterPosition
            val boundItem = item ?: return@setOnClickListener
            if (position != RecyclerView.NO_POSITION) {
                itemClickedListener?.invoke(position, boundItem)
            }
        }
    }

    protected fun bindCommon(item: BackgroundItemViewState) {
        this.item = item
        val borderStyle = config.borderStyle
        if (item.isSelected && borderStyle is BorderStyle.Bordered) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, borderStyle.colorRes))
        } else {
            // Clearing the background matters because holders are recycled; without it, a row that
            // was once selected would keep its colour.
            itemView.background = null
        }
        progressBar.visibility = if (item.isLoading()) View.VISIBLE else View.GONE
    }
}
