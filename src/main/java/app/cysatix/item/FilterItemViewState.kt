package app.cysatix.item

import com.elvalia.popartlib.model.FilterDataModel

/**
 * One row of the pop-art filter list.
 */
class FilterItemViewState(
    val filter: FilterDataModel,
    var isSelected: Boolean
)
