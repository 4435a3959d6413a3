package mask

import app.hdr.MaskState
import com.elvalia.doubleexposurelib.model.MaskDataModel
import com.elvalia.doubleexposurelib.model.Origin

/**
 * One row of the mask list: the mask, its latest load result (null until it is first selected)
 * and whether it is selected.
 */
class MaskItemViewState(
    val maskDataModel: MaskDataModel,
    var maskLoadResult: MaskState?,
    private var selected: Boolean
) {
    val origin: Origin
        get() = maskDataModel.origin

    fun isSelected(): Boolean = selected

    fun select(selected: Boolean) {
        this.selected = selected
    }

    fun update(maskLoadResult: MaskState) {
        this.maskLoadResult = maskLoadResult
    }
}
