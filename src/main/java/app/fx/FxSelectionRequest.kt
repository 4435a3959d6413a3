package app.fx

import com.elvalia.imagefxlib.ImageFxRequestData
import fx.item.SolveNoViewState

/**
 * Simple wrapper view state holder for [ImageFxRequestData] state
 */
class FxSelectionRequest(
    val solveNoViewState: SolveNoViewState,
    val requestData: ImageFxRequestData?
)
