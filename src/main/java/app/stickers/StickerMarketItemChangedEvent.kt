/*
 * List of item view states and the changed index, default -1.
 */
package app.stickers

data class StickerMarketItemChangedEvent(
    val changedPosition: Int = -1,
    val itemViewStateList: List<StickerMarketItemViewState> = mutableListOf()
)
