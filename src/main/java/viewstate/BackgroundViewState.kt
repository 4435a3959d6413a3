package viewstate

import itemstate.BackgroundItemViewState

/**
 * The whole background list of the blur screen and the selected position.
 */
class BackgroundViewState(val backgroundItems: List<BackgroundItemViewState>, val selectedIndex: Int)
