package event

import itemstate.BackgroundItemViewState

/**
 * The selection moved from [previousIndex] to [selectedIndex] ([item]).
 */
class SelectedBackgroundItemChangedEvent(
    val item: BackgroundItemViewState,
    val selectedIndex: Int,
    val previousIndex: Int
)
