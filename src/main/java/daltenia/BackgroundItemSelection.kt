/*
 * Pairs a background item's view state with an integer index.
 */
package daltenia

import ui.background.selection.BackgroundItemViewState

class BackgroundItemSelection(
    val index: Int,
    val backgroundItemViewState: BackgroundItemViewState
)
