/*
 * Holds the market screen's view state as LiveData. A configuration's market types are mapped to
 * tab items and copied into the current state.
 */
package net.elvalia.marketlibrary.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MarketViewModel(app: Application) : AndroidViewModel(app) {

    private val tabItemMapper = MarketTabItemMapper()

    private var marketType: MarketType? = null

    private val viewStateLiveData = MutableLiveData<MarketFragmentViewState>()

    init {
        // Seeding a state means the update in applyConfiguration always has a value to copy.
        viewStateLiveData.value = MarketFragmentViewState()
    }

    fun getViewState(): LiveData<MarketFragmentViewState> {
        return viewStateLiveData
    }

    fun applyConfiguration(marketFragmentConfiguration: MarketFragmentConfiguration) {
        val marketTypes = marketFragmentConfiguration.marketTypes
        // Keeps the first type, or null when the list is empty.
        marketType = marketTypes.firstOrNull()
        val items = mapToTabItems(marketTypes)
        viewStateLiveData.value = viewStateLiveData.value?.withTabItems(tabItems = items)
    }

    private fun mapToTabItems(marketTypeList: List<MarketType>): List<MarketTabItem> {
        return tabItemMapper.toTabItems(marketTypeList)
    }
}
