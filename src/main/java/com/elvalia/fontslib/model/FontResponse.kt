package com.elvalia.fontslib.model

/**
 * The font catalogue: every font and the market packs that group them.
 */
data class FontResponse(
    val fonts: List<FontItem>,
    val markets: List<MarketItem>
)
