package selection

import item.ItemViewState

/**
 * The selected row once its HDR result has loaded.
 */
data class SelectedItemState(val itemViewState: ItemViewState)
