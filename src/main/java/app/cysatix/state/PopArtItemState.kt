/*
 * Holds one item's filter view state, position, size and enabled flag.
 */
package app.cysatix.state

import com.elvalia.popartlib.ui.FilterViewState

class PopArtItemState(
    val viewState: FilterViewState,
    val position: Int,
    val size: Int,
    val enabled: Boolean
)
