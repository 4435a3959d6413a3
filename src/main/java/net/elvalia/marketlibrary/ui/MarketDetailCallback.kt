/*
 * Lets a child report a model to open in detail or to select.
 */
package net.elvalia.marketlibrary.ui

import net.elvalia.marketlibrary.ui.model.MarketDetailModel

interface MarketDetailCallback {
    fun showDetailModel(marketDetailModel: MarketDetailModel)
    fun onModelSelected(marketDetailModel: MarketDetailModel)
}
