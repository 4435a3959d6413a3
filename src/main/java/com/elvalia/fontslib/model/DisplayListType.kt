/*
 * Where a font is placed: in the main editor list, or in the market only.
 */
package com.elvalia.fontslib.model

enum class DisplayListType {
    MAIN,
    MARKET
}
