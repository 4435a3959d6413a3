package fonts.repository

import app.font.download.FontDownloadRouter
import app.font2.TypefaceCache
import app.fontapi.FontRemoteApi
import app.fontprefs.FontSelectionRepository
import app.resource2.Resource
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.MarketItem
import kz.Observable
import wz.Schedulers

class FontDownloadRepository(
    private val fontTypefaceCache: TypefaceCache,
    private val fontDownloaderFactory: FontDownloadRouter,
    private val fontMarketPreferences: FontSelectionRepository,
    private val fontDataLoader: FontRemoteApi
) {

    /**
     * On a cache hit, the font is selected and success is reported without calling the download
     * router.
     */
    fun downloadFont(fontItem: FontItem): Observable<FontDownloadResponse> {
        return Observable.create { emitter ->
            if (fontTypefaceCache.hasTypeface(fontItem.fontId)) {
                // hasTypeface alone is not enough; a null cached entry falls through to a fresh
                // download.
                if (fontTypefaceCache.getTypeface(fontItem.fontId) != null) {
                    fontMarketPreferences.selectFont(fontItem.fontId).l()
                    val success = FontDownloadResponse.Success(fontItem)
                    success.typeface = fontTypefaceCache.getTypeface(fontItem.fontId)!!
                    emitter.c(success)
                    emitter.onComplete()
                    return@create
                }
            }

            fontDownloaderFactory
                .download(fontItem)
                .V({ fontDownloadResponse ->
                    when (fontDownloadResponse) {
                        is FontDownloadResponse.Loading -> {
                            emitter.c(fontDownloadResponse)
                        }
                        is FontDownloadResponse.Success -> {
                            // The typeface is cached under the response item's id, and the font is
                            // selected, before success is reported. A later call then takes the
                            // cache path.
                            fontTypefaceCache.putTypeface(
                                fontDownloadResponse.fontItem.fontId,
                                fontDownloadResponse.typeface
                            )
                            fontMarketPreferences
                                .selectFont(fontDownloadResponse.fontItem.fontId).l()
                            emitter.c(fontDownloadResponse)
                            emitter.onComplete()
                        }
                        is FontDownloadResponse.Error -> {
                            // Failed downloads are neither cached nor selected, so the next call
                            // tries the download again.
                            emitter.c(fontDownloadResponse)
                            emitter.onComplete()
                        }
                    }
                })

        }

    }

    fun observeMarkets(): Observable<Resource<List<MarketItem>>> {
        return Observable.create { emitter ->
            emitter.c(
                Resource.createLoading(
                    ArrayList()
                )
            )
            // MarketFontMapper sets each font's downloaded flag from the saved ids and fills every
            // market's font list.
            val marketObservable = Observable.j(
                fontDataLoader.observeFontResponse(),
                fontMarketPreferences.getFontIds().A(),
                MarketFontMapper()
            )
                .Z(Schedulers.b())

            marketObservable.V { response ->
                emitter.c(response)
            }
        }
    }
}
