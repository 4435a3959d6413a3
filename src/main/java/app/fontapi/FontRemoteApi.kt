package app.fontapi

import android.content.Context
import app.core.AppVersionProvider
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.files.requestParsed
import app.resource2.Resource
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.fontslib.model.DisplayListType
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.FontResponse
import com.elvalia.fontslib.model.MarketItem
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable

/**
 * The font catalogue from the content host (font/font_data.json): the fonts with where each is
 * loaded from, and the market packs that group them.
 */
class FontRemoteApi(context: Context) {

    private val gson = Gson()
    private val fileBox: FileBox = FileBoxProvider.create(context, PreferenceStoreConfig.createDefault())

    /**
     * Emits loading, then one success or error, then completes.
     */
    fun observeFontResponse(): Observable<Resource<FontResponse>> {
        return fileBox.requestParsed(AppVersionProvider.baseUrl + "/font/font_data.json", ::parse)
    }

    private fun parse(json: String): FontResponse {
        val root = gson.fromJson(json, JsonObject::class.java)
        val fonts = root.getAsJsonArray("fonts")?.map { it.asJsonObject }.orEmpty().map { font ->
            FontItem(
                fontId = font.get("fontId").asString,
                fontUri = font.get("fontUri").asString,
                marketAvailableType = font.get("marketAvailableType")?.asString
                    ?.let { AvailableType.valueOf(it) } ?: AvailableType.FREE,
                displayListType = font.get("displayListType")?.asString
                    ?.let { DisplayListType.valueOf(it) } ?: DisplayListType.MAIN
            )
        }
        val markets = root.getAsJsonArray("markets")?.map { it.asJsonObject }.orEmpty().map { market ->
            MarketItem(
                marketGroupId = market.get("marketGroupId").asString,
                marketGroupPreviewImage = market.get("marketGroupPreviewImage")?.asString ?: "",
                marketGroupItemIds = (market.get("marketGroupItemIds") as? JsonArray)?.map { it.asString }.orEmpty(),
                marketAvailableType = market.get("marketAvailableType")?.asString
                    ?.let { AvailableType.valueOf(it) } ?: AvailableType.FREE
            )
        }
        return FontResponse(fonts, markets)
    }
}
