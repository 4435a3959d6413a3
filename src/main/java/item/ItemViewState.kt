package item

import app.fentanex.HdrItemState
import com.elvalia.duotonelib.model.ItemDataModel
import com.elvalia.duotonelib.model.Origin

/**
 * One row of the duotone list: its model, the latest HDR result loaded for it and whether it is
 * selected.
 */
class ItemViewState(
    val model: ItemDataModel,
    var imageResult: HdrItemState?,
    var isSelected: Boolean
) {

    val origin: Origin
        get() = model.origin

    fun updateState(hdrItemState: HdrItemState) {
        imageResult = hdrItemState
    }
}
