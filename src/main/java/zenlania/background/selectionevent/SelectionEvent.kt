package zenlania.background.selectionevent

/**
 * Selection events of the background item list
 */
sealed class SelectionEvent {
    /**
     * Idle state
     */
    object Idle : SelectionEvent()

    /**
     * Selection is cleared
     */
    object Cleared : SelectionEvent()

    /**
     * Item at the given index is updated
     */
    class ItemUpdated(val updatedItemIndex: Int) : SelectionEvent()

    /**
     * Item at the given index is refreshed
     */
    class ItemRefreshed(val updatedItemIndex: Int) : SelectionEvent()

    /**
     * Item at the given index is ready
     */
    class ItemReady(val readyItemIndex: Int) : SelectionEvent()

    /**
     * Item at the given index is selected
     */
    class ItemSelected(val selectedItemIndex: Int) : SelectionEvent()

    /**
     * Selection is changed to another view state position, old and new indexes
     */
    class SelectionChanged(val oldSelectedItemIndex: Int, val newSelectedItemIndex: Int, val fromUser: Boolean) :
        SelectionEvent()

    /**
     * Item at the given index is updated, with whether the change came from the user
     */
    class ItemUpdatedByUser(val updatedItemIndex: Int, val fromUser: Boolean) : SelectionEvent()
}
