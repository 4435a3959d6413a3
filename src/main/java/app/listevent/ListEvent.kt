/*
 * Changes to an item list, identified by index: idle and cleared states, per-item update, refresh,
 * ready and selection events, and selection changes flagged as user-driven.
 */
package app.listevent

sealed class ListEvent {

  object Idle : ListEvent()
  object Cleared : ListEvent()
  class ItemUpdated(val updatedItemIndex: Int) : ListEvent()
  class ItemRefreshed(val updatedItemIndex: Int) : ListEvent()
  class ItemReady(val readyItemIndex: Int) : ListEvent()
  class ItemSelected(val selectedItemIndex: Int) : ListEvent()
  class SelectionChanged(val oldSelectedItemIndex: Int, val newSelectedItemIndex: Int, val fromUser: Boolean) : ListEvent()
  class ItemUpdatedByUser(val updatedItemIndex: Int, val fromUser: Boolean) : ListEvent()
}
