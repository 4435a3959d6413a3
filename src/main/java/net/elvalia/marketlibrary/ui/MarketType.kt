/*
 * Lists the market kinds that a configuration can enable.
 */
package net.elvalia.marketlibrary.ui

enum class MarketType {
    FONTS,
    STICKER
}
