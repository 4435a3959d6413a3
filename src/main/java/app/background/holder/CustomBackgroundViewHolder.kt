/*
 * Holds the list row that opens the gallery: it binds the shared selection and progress state,
 * then always shows the gallery icon instead of a picture.
 */
package app.background.holder

import android.view.ViewGroup
import com.elvalia.segmentationuilib.R
import ui.background.selection.BackgroundItemConfig
import ui.background.selection.BackgroundItemViewState
import ui.background.selection.CustomBackgroundItemViewState

/**
 * The item that opens the gallery for the user's own background.
 */
class CustomBackgroundViewHolder private constructor(
    parent: ViewGroup,
    config: BackgroundItemConfig,
    itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
) : BackgroundItemHolder(inflateBackgroundItem(parent), config, itemClickedListener) {

    fun bind(item: CustomBackgroundItemViewState) {
        bindCommon(item)
        imageView.setImageResource(R.drawable.ic_segmentation_gallery)
    }

    companion object {
        /**
         * The constructor is private, so rows are made only through create, which inflates the
         * shared background layout for parent without attaching it.
         */
        fun create(
            parent: ViewGroup,
            config: BackgroundItemConfig,
            itemClickedListener: ((Int, BackgroundItemViewState) -> Unit)?
        ) = CustomBackgroundViewHolder(parent, config, itemClickedListener)
    }
}
