package ui.state

import app.poster2.PosterItemViewState
import com.elvalia.imageposterlib.ui.PosterViewState

/**
 * View state indicator for item
 */
class ItemState(
    val viewState: PosterViewState,
    val index: Int,
    val size: Int,
    val selected: Boolean,
) {

    /**
     * Item view state at position [size], or null when out of range
     */
    val itemViewState: PosterItemViewState?
        get() = viewState.itemViewStateList.getOrNull(size)
}
