package app.bralania

import android.view.View
import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import com.elvalia.imagedriplib.view.drip.selection.DripStyleViewConfiguration
import com.elvalia.imagedriplib.view.main.model.Origin
import dripdata.DripLoadState

/**
 * An item of the drip list: its drip, the load state once it was picked, and whether it is the
 * selected one.
 */
abstract class DripStyleViewState(
    open val dripDataModel: DripDataModel,
    open var dripLoadResult: DripLoadState?,
    open var isSelected: Boolean,
    open val dripStyleViewConfiguration: DripStyleViewConfiguration
) {
    fun getOrigin(): Origin = dripDataModel.origin

    /**
     * The selection frame over the item shows only while it is selected.
     */
    fun getVisibility(): Int = if (isSelected) View.VISIBLE else View.GONE

    fun setSelectedState(selected: Boolean) {
        isSelected = selected
    }
}
