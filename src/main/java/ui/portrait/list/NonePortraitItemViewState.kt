package ui.portrait.list

import app.portrait3.PortraitLoadResult
import com.elvalia.portraitlib.view.portrait.model.PortraitDataModel
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitSelectionStyle

/**
 * The first list entry: no portrait overlay, only the mask colour.
 */
data class NonePortraitItemViewState(
    override val portraitDataModel: PortraitDataModel,
    override var portraitLoadResult: PortraitLoadResult?,
    override var selected: Boolean,
    override val style: PortraitSelectionStyle
) : PortraitItemViewState()
