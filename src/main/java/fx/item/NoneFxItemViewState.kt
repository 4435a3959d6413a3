package fx.item

/**
 * The item that removes the overlay.
 */
class NoneFxItemViewState : FxItemViewState(null)
