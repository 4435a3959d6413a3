/*
 * Turns market types into tab items with fixed title strings, keeping input order.
 */
package net.elvalia.marketlibrary.ui

import net.elvalia.marketlibrary.R

class MarketTabItemMapper {

    private val tabItemsByType = mutableMapOf<MarketType, MarketTabItem>().apply {
        this[MarketType.FONTS] = MarketTabItem.FontMarketTabItem(R.string.text_lib_menu_font)
        this[MarketType.STICKER] =
            MarketTabItem.StickerMarketTabItem(R.string.save_image_lib_footer_sticker)
    }

    fun toTabItems(marketTypeList: List<MarketType>): List<MarketTabItem> {
        val tabItems = mutableListOf<MarketTabItem>()
        for (marketType in marketTypeList) {
            // Types without an entry are dropped, and repeated types yield repeated tabs.
            val tabItem = tabItemsByType[marketType]
            if (tabItem != null) {
                tabItems.add(tabItem)
            }
        }
        return tabItems
    }
}
