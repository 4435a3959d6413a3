/*
 * Supplies a font's typeface as a stream of download responses, trying the typeface cache first
 * and the download router otherwise, and builds the market list from the remote font data and the
 * saved font ids. A cache hit or a finished download also selects the font through the selection
 * repository, and a download fills the cache, so later calls for the same id skip the download.
 * Both methods return cold Observables: work starts on subscription, and disposing the returned
 * stream disposes the inner subscription set on the emitter.
 */
package font.repository

import app.font.download.FontDownloadRouter
import app.font2.TypefaceCache
import app.fontapi.FontRemoteApi
import app.fonts2.FontRepository as FontSelectionRepository
import app.resource2.Resource
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.MarketItem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FontDownloadRepository(
    private val fontTypefaceCache: TypefaceCache,
    private val fontDownloaderFactory: FontDownloadRouter,
    private val fontMarketPreferences: FontSelectionRepository,
    private val fontDataLoader: FontRemoteApi
) {

    fun downloadFont(fontItem: FontItem): Observable<FontDownloadResponse> {
        return Observable.create { emitter ->
            if (fontTypefaceCache.hasTypeface(fontItem.fontId)) {
                if (fontTypefaceCache.getTypeface(fontItem.fontId) != null) {
                    // Selection is started fire-and-forget; its result is not awaited before the
                    // success is emitted.
                    fontMarketPreferences.selectFont(fontItem.fontId).subscribe()
                    val success = FontDownloadResponse.Success(fontItem)
                    success.typeface = fontTypefaceCache.getTypeface(fontItem.fontId)!!
                    emitter.onNext(success)
                    emitter.onComplete()
                    return@create
                }
            }

            // Setting the disposable ties the download to the returned stream, so disposing that
            // stream stops the download.
            emitter.setDisposable(fontDownloaderFactory
                .download(fontItem)
                .subscribe({ fontDownloadResponse ->
                    when (fontDownloadResponse) {
                        is FontDownloadResponse.Loading -> {
                            emitter.onNext(fontDownloadResponse)
                        }
                        is FontDownloadResponse.Success -> {
                            // The cache is filled before the success is emitted, so a subscriber
                            // that calls downloadFont again for this id gets a cache hit.
                            fontTypefaceCache.putTypeface(
                                fontDownloadResponse.fontItem.fontId,
                                fontDownloadResponse.typeface
                            )
                            fontMarketPreferences
                                .selectFont(fontDownloadResponse.fontItem.fontId).subscribe()
                            emitter.onNext(fontDownloadResponse)
                            emitter.onComplete()
                        }
                        is FontDownloadResponse.Error -> {
                            // A failure reported as an Error response ends the stream normally;
                            // only throwables from the router reach tryOnError, which drops them
                            // if the stream is already terminated or disposed.
                            emitter.onNext(fontDownloadResponse)
                            emitter.onComplete()
                        }
                    }
                }, { error -> emitter.tryOnError(error) }))

        }

    }

    fun observeMarkets(): Observable<Resource<List<MarketItem>>> {
        return Observable.create { emitter ->
            emitter.onNext(
                Resource.createLoading(
                    ArrayList()
                )
            )
            // The empty loading value reaches subscribers first; combineLatest emits once both
            // sources have produced a value and again whenever either changes, with
            // MarketFontMapper turning each pair into markets.
            val marketObservable = Observable.combineLatest(
                fontDataLoader.observeFontResponse(),
                fontMarketPreferences.getFontIds().toObservable(),
                MarketFontMapper()
            )
                .subscribeOn(Schedulers.io())

            emitter.setDisposable(marketObservable.subscribe { response ->
                emitter.onNext(response)
            })
        }
    }
}
