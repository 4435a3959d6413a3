package app.cysatix.state

import mask.MaskItemViewState

/**
 * Holds one mask view state; replace the instance to change it.
 */
class CysaTixMaskState(
    val maskItemViewState: MaskItemViewState
)
