package selection

import com.elvalia.duotonelib.ui.ViewState

/**
 * oldSelectedIndex is -1 on the first selection.
 */
data class SelectionState(
    val itemsViewState: ViewState,
    val oldSelectedIndex: Int,
    val newSelectedIndex: Int,
    val forceRepeat: Boolean
)
