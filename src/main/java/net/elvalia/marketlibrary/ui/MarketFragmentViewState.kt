package net.elvalia.marketlibrary.ui

/**
 * The tabs the market shows.
 */
data class MarketFragmentViewState(val tabItems: List<MarketTabItem> = emptyList()) {

    fun withTabItems(tabItems: List<MarketTabItem>) = copy(tabItems = tabItems)
}
