package spiralitem

import spiralitems.SpiralItemViewState

/**
 * One spiral category: its localized name, id and the view states of its shapes.
 */
class SpiralCategory(
    val categoryName: String,
    val categoryId: Int,
    val shapeItems: List<SpiralItemViewState>
)
