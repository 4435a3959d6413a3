/*
 * Joins the remote font response with the saved font ids into market items, marking each font as
 * downloaded or not and giving each market the fonts its ids name; the response's font and market
 * objects are changed in place and the incoming status is kept.
 */
package font.repository

import app.resource2.Resource
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.FontResponse
import com.elvalia.fontslib.model.MarketItem
import com.elvalia.japperlib.data.Status
import io.reactivex.functions.BiFunction

class MarketFontMapper : BiFunction<Resource<FontResponse>, List<String>, Resource<List<MarketItem>>> {
    override fun apply(
        fontResponseResource: Resource<FontResponse>,
        savedFontIds: List<String>
    ): Resource<List<MarketItem>> {
        // Missing data becomes an empty response, so the result is an empty list carrying the
        // incoming status.
        val fontResponse = fontResponseResource.data ?: FontResponse(ArrayList(), ArrayList())

        val fontIdMarketItemMap = HashMap<String, FontItem>()

        fontResponse.fonts.forEach {
            val isDownloaded = savedFontIds.contains(it.fontId)
            it.downloaded = isDownloaded
            // When two fonts share an id, the later one replaces the earlier in the map.
            fontIdMarketItemMap[it.fontId] = it
        }

        fontResponse.markets.forEach { marketItem ->
            val fontItems: ArrayList<FontItem> = ArrayList()
            // Ids with no matching font are skipped; for ids a and x with only a known, the market
            // gets one font.
            marketItem.marketGroupItemIds.forEach { marketGroupId ->
                fontIdMarketItemMap[marketGroupId]?.let {
                    fontItems.add(it)
                }
            }
            marketItem.fontItemList = fontItems
        }

        return when (fontResponseResource.status) {
            Status.SUCCESS -> Resource.createSuccess(fontResponse.markets)
            Status.ERROR -> Resource.createError(fontResponse.markets, fontResponseResource.error!!)
            Status.LOADING -> Resource.createLoading(fontResponse.markets)
        }

    }

}
