package app.bralania

import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import com.elvalia.imagedriplib.view.drip.selection.BralaNiaViewConfiguration
import dripdata.DripLoadState

/**
 * The list item that shows the photo without a drip.
 */
class NoneBralaNiaViewState(
    override val dripDataModel: DripDataModel,
    override var dripLoadResult: DripLoadState?,
    override var isSelected: Boolean,
    override val bralaNiaViewConfiguration: BralaNiaViewConfiguration
) : BralaNiaViewState(dripDataModel, dripLoadResult, isSelected, bralaNiaViewConfiguration)
