/*
 * Holds the row that removes the background. It shows the none icon and, besides the shared
 * spinner, a progress text whose visibility and percent come from the item.
 */
package app.background.holder

import android.view.ViewGroup
import com.elvalia.segmentationuilib.R
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.RemoveBackgroundItemViewState

/**
 * The item that removes the background; it shows its own progress text while loading.
 */
class RemovalBackgroundViewHolder private constructor(
    parent: ViewGroup,
    config: BackgroundItemConfig,
    itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
) : BackgroundItemHolder(inflateBackgroundItem(parent), config, itemClickedListener) {

    fun bind(item: RemoveBackgroundItemViewState) {
        bindCommon(item)
        imageView.setImageResource(R.drawable.ic_none)
        // Both the visibility and the text are written on every bind, so a recycled row never
        // keeps another item's percent.
        progressText.visibility = item.getActionVisibility()
        progressText.text = item.getPercentText()
    }

    companion object {
        fun create(
            parent: ViewGroup,
            config: BackgroundItemConfig,
            itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
        ) = RemovalBackgroundViewHolder(parent, config, itemClickedListener)
    }
}
