package com.elvalia.fontslib.model

/**
 * A font pack of the market: its id, preview picture, the ids of its fonts and how it is unlocked.
 * fontItemList is filled from marketGroupItemIds when the market list is built.
 */
data class MarketItem(
    val marketGroupId: String,
    val marketGroupPreviewImage: String,
    val marketGroupItemIds: List<String>,
    val marketAvailableType: AvailableType = AvailableType.FREE
) {
    var fontItemList: List<FontItem> = ArrayList()
}
