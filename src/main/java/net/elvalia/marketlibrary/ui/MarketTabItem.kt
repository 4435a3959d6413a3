package net.elvalia.marketlibrary.ui

import androidx.annotation.StringRes

/**
 * One tab of the market pager, with its title.
 */
sealed class MarketTabItem(@StringRes val titleResId: Int) {

    class FontMarketTabItem(@StringRes titleResId: Int) : MarketTabItem(titleResId)

    class StickerMarketTabItem(@StringRes titleResId: Int) : MarketTabItem(titleResId)
}
