package spiralstate

import spiralitems.SpiralItemViewState

/**
 * The selected shape once its layers are ready, with the category it belongs to.
 */
class SpiralSelection(
    val categoryId: Int,
    val data: SpiralItemViewState
)
