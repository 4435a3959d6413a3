package app.fx

import com.elvalia.imagefxlib.ImageFxRequestData
import fx.item.FxItemViewState

/**
 * Simple wrapper view state holder for [ImageFxRequestData] state
 */
class FxSelectionRequest(
    val fxItemViewState: FxItemViewState,
    val requestData: ImageFxRequestData?
)
