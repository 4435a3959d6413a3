/*
 * Closed set of list update events, some carrying affected indices and whether the user caused the
 * change.
 */
package app.list.updates

sealed class ListUpdate {
    object NoOp : ListUpdate()

    object Idle : ListUpdate()

    class Updated(val index: Int) : ListUpdate()

    class Ready(val index: Int) : ListUpdate()

    class SelectionChanged(val oldIndex: Int, val newIndex: Int, val fromUser: Boolean) : ListUpdate()

    class ItemChanged(val index: Int, val fromUser: Boolean) : ListUpdate()
}
