package event

import itemstate.BackgroundItemViewState

/**
 * The chosen background's picture is ready (or failed) for [itemViewState].
 */
class BackgroundLoadedEvent(val itemViewState: BackgroundItemViewState)
