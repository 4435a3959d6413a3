package fx.item

/**
 * The item that removes the overlay.
 */
class NoneSolveNoViewState : SolveNoViewState(null)
