package app.exposure

import c00.f0_2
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

    /**
     * Recomputed from viewState on every read, and may be null.
     */
    val maskItem: MaskItemViewState?
        get() = f0_2.r0(viewState.viewStateListMask, maskIndex)
}
