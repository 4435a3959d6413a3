package app.bralania

import com.elvalia.imagedriplib.view.drip.model.DripDataModel
import com.elvalia.imagedriplib.view.drip.selection.DripStyleViewConfiguration
import dripdata.DripLoadState

/**
 * The list item that shows the photo without a drip.
 */
class NoneDripStyleViewState(
    override val dripDataModel: DripDataModel,
    override var dripLoadResult: DripLoadState?,
    override var isSelected: Boolean,
    override val dripStyleViewConfiguration: DripStyleViewConfiguration
) : DripStyleViewState(dripDataModel, dripLoadResult, isSelected, dripStyleViewConfiguration)
