package fastselection

/**
 * One tab of the fast-selection strip: it jumps to the collection header of the same position.
 */
data class FastSelectionItem(val title: String)
