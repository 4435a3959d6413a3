package event

import item.ItemViewState

data class SelectedItemChangedEvent(
    val item: ItemViewState,
    val position: Int,
    val selected: Boolean,
    val shouldScroll: Boolean
)
