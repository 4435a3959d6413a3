/*
 * Carries a mask view state with a list position and mask index, and looks up that mask item, or
 * null when the index is out of range.
 */
package app.exposure

import com.elvalia.doubleexposurelib.ui.MaskViewState
import mask.MaskItemViewState

class ExposureItemState(
    val viewState: MaskViewState,
    val position: Int,
    val maskIndex: Int,
    private val selected: Boolean
) {
    val isSelected: Boolean
        get() = selected

    val maskItem: MaskItemViewState?
        get() = viewState.viewStateListMask.getOrNull(maskIndex)
}
