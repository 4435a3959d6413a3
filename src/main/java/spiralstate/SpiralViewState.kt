package spiralstate

import com.elvalia.segmentationuilib.views.spiral.ImageSpiralViewState

/**
 * A selection change in one category: the items, the previously selected index (changedIndex),
 * the newly selected one (initialScrollIndex, -1 for none) and whether to scroll to it.
 */
class SpiralViewState(
    val selectedCategoryId: Int,
    val spiralCategoryUpdate: ImageSpiralViewState,
    val changedIndex: Int,
    val initialScrollIndex: Int,
    val animateScroll: Boolean
) {
    val isSelectedItemPro: Boolean
        get() = spiralCategoryUpdate.viewStateListSpiral.getOrNull(initialScrollIndex)
            ?.shapeOrigin?.shape?.pro ?: false
}
