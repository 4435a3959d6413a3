/*
 * Wraps a single mask item view state for the pop-art screen.
 */
package app.cysatix.state

import app.cysatix.item.FilterItemViewState as MaskItemViewState

class PopArtMaskState(
    val maskItemViewState: MaskItemViewState
)
