package itemstate

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel
import loader.BackgroundLoadResult

/**
 * One entry of the blur screen's background list: none (the photo blurred), a catalogue picture,
 * or the gallery.
 */
sealed class BackgroundItemViewState(
    open val item: BackgroundDataModel,
    open var backgroundLoadResult: BackgroundLoadResult?,
    open var isSelected: Boolean
) {
    val id: String
        get() = item.background.backgroundId.orEmpty()

    data class None(
        override val item: BackgroundDataModel,
        override var backgroundLoadResult: BackgroundLoadResult? = null,
        override var isSelected: Boolean = false
    ) : BackgroundItemViewState(item, backgroundLoadResult, isSelected)

    data class Item(
        override val item: BackgroundDataModel,
        override var backgroundLoadResult: BackgroundLoadResult? = null,
        override var isSelected: Boolean = false,
        var isNew: Boolean = false
    ) : BackgroundItemViewState(item, backgroundLoadResult, isSelected)

    data class Gallery(
        override val item: BackgroundDataModel,
        override var backgroundLoadResult: BackgroundLoadResult? = null,
        override var isSelected: Boolean = false
    ) : BackgroundItemViewState(item, backgroundLoadResult, isSelected)
}
