package app.overlay

/**
 * Base adapter item view state for Selection mechanism
 */
open class SelectableItemState {

    /**
     * Mutable so that selection can be toggled on an existing item.
     */
    var selected = false

    constructor(isSelected: Boolean) {
        selected = isSelected
    }
}
