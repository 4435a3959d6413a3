package list.event

/**
 * Sealed, so a when over these events can be exhaustive without an else branch.
 */
sealed class ItemEvent {
    /**
     * Singleton events carry no data and have one shared instance each.
     */
    object Idle : ItemEvent()

    object Empty : ItemEvent()

    /**
     * Item changed
     */
    class ItemChanged(val index: Int) : ItemEvent()

    /**
     * Item updated
     */
    class ItemUpdated(val index: Int) : ItemEvent()

    /**
     * Item is ready
     */
    class ItemReady(val index: Int) : ItemEvent()

    /**
     * Item is selected
     */
    class ItemSelected(val index: Int) : ItemEvent()

    /**
     * Selected item changed
     */
    class SelectionChanged(
        val oldIndex: Int,
        val newIndex: Int,
        val fromUser: Boolean,
    ) : ItemEvent()

    /**
     * Item changed
     */
    class ItemChangedByUser(
        val index: Int,
        val fromUser: Boolean
    ) : ItemEvent()
}
