/*
 * Holds a catalogue background row: after binding the shared selection and progress state, it
 * loads the item's icon with Glide.
 */
package app.background.holder

import android.view.ViewGroup
import com.bumptech.glide.Glide
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.DownloadableItemViewState

/**
 * A catalogue background: its icon from the assets or the server.
 */
class ImageBackgroundViewHolder private constructor(
    parent: ViewGroup,
    config: BackgroundItemConfig,
    itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
) : BackgroundItemHolder(inflateBackgroundItem(parent), config, itemClickedListener) {

    fun bind(item: DownloadableItemViewState) {
        bindCommon(item)
        // Glide.with(imageView) ties the load to the view, so a recycled row's earlier request is
        // replaced by the new one.
        Glide.with(imageView).load(item.getIconUrl()).into(imageView)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            config: BackgroundItemConfig,
            itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
        ) = ImageBackgroundViewHolder(parent, config, itemClickedListener)
    }
}
