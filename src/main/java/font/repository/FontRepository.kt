/*
 * Produces the font list and single font details as Resource streams built from the remote font
 * response, the saved font ids and the typeface loader. For the list, the response is narrowed by
 * SavedFontsFilter, the typeface of each remaining font is loaded, and the batch is folded into
 * one Resource whose status reflects its least finished load. For a detail, the response is
 * searched by id and the font is emitted once its load settles. Both streams emit a loading value
 * first; the detail stream completes after its first settled answer, while the list stream keeps
 * following its sources.
 */
package font.repository

import app.font2.FontLoader
import app.fontapi.FontRemoteApi
import app.fonts2.FontRepository as FontSelectionRepository
import app.resource2.Resource
import com.elvalia.fontslib.downloader.FontDownloadResponse
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.fontslib.model.FontDetailResponse
import com.elvalia.fontslib.model.FontItem
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class FontRepository(
    private val fontsDataLoader: FontRemoteApi,
    private val fontTypeFaceLoader: FontLoader,
    private val fontMarketPreferences: FontSelectionRepository
) {

    fun createFontList(): Observable<Resource<List<FontItem>>> {
        return Observable.create { emitter ->
            emitter.onNext(
                Resource.createLoading(
                    ArrayList()
                )
            )
            // combineLatest runs the filter again whenever the remote response or the saved ids
            // change, so each new pair yields a new list.
            val zippedFontDataObservable = Observable.combineLatest(
                fontsDataLoader.observeFontResponse(),
                fontMarketPreferences.getFontIds().toObservable(),
                SavedFontsFilter()
            )

            // Batches started by successive combined values run independently and may finish in
            // any order.
            val fontDownloadObservable =
                zippedFontDataObservable.flatMapSingle { fontResponseResource ->
                    val fontResponse = fontResponseResource.data
                    // A missing response or fonts list gives an empty batch; toList then emits an
                    // empty list, which maps to success with no items.
                    Observable.fromIterable(fontResponse?.fonts.orEmpty())
                        .flatMapSingle {
                            // flatMapSingle does not guarantee input order, so items may follow
                            // the order in which loads finish.
                            fontTypeFaceLoader.load(it)
                        }
                        .toList()
                        .map { fontDownloadResponseList: List<FontDownloadResponse> ->
                            val fontItems = ArrayList<FontItem>()
                            // Every response carries its font item, so the list holds all fonts
                            // whatever their status.
                            fontDownloadResponseList.forEach {
                                fontItems.add(it.fontItem)
                            }

                            val hasLoadingStatus =
                                fontDownloadResponseList.any { it is FontDownloadResponse.Loading }
                            val hasFailStatus =
                                fontDownloadResponseList.any { it is FontDownloadResponse.Error }
                            val exception =
                                fontDownloadResponseList.firstOrNull { it is FontDownloadResponse.Error }
                            // The error is built for every batch but read only in the fail branch,
                            // where it comes from the first Error response.
                            val error =
                                    (exception as? FontDownloadResponse.Error)?.throwable
                                    ?: Throwable("Can not download font")
                            // A loading font outranks a failed one; success only when all are done.
                            when {
                                // For responses Success, Error and Loading the result is loading
                                // with three items; for Success and Error it is an error with two
                                // items and the Error's throwable.
                                hasLoadingStatus -> Resource.createLoading(
                                    fontItems.toList()
                                )
                                hasFailStatus -> Resource.createError(fontItems.toList(), error)
                                else -> Resource.createSuccess(fontItems.toList())
                            }
                        }
                }
            // Subscribing on io moves the remote observation and the loads off the subscribing
            // thread; disposing the returned stream disposes this whole chain.
            emitter.setDisposable(fontDownloadObservable
                .subscribeOn(Schedulers.io())
                .subscribe { result -> emitter.onNext(result) })

        }
    }


    fun observeFontDetail(fontDetailRequest: FontDetailRequest): Observable<Resource<FontDetailResponse>> {
        return Observable.create { emitter ->
            emitter.onNext(
                Resource.createLoading(
                    FontDetailResponse(null)
                )
            )
            // Loading responses are dropped, so the lookup only sees a settled response, either an
            // error or data.
            val zippedFontDetailObservable = fontsDataLoader.observeFontResponse()
                .filter {
                    !it.isLoading
                }
                .subscribeOn(Schedulers.io())
            emitter.setDisposable(zippedFontDetailObservable.subscribe { fontResponseResource ->
                if (fontResponseResource.isError){
                    // After this error the stream completes, so later responses are ignored by
                    // this emitter.
                    emitter.onNext(Resource.createError(FontDetailResponse(null), fontResponseResource.error!!))
                    emitter.onComplete()
                } else{
                    // The first font with a matching id wins; missing data or fonts fall to the
                    // not-found branch.
                    val fontDetail =
                        fontResponseResource.data?.fonts?.firstOrNull { it.fontId == fontDetailRequest.fontId }
                    if (fontDetail != null) {
                        fontTypeFaceLoader.load(fontDetail)
                            .subscribe({
                                // Intermediate Loading responses are ignored; only the first
                                // settled outcome is emitted.
                                when (it) {
                                    is FontDownloadResponse.Loading -> {
                                    }
                                    is FontDownloadResponse.Success -> {
                                        // The typeface is set on the item found in the response
                                        // before it is wrapped.
                                        fontDetail.typeFace = it.typeface
                                        emitter.onNext(
                                            Resource.createSuccess(
                                                FontDetailResponse(fontDetail)
                                            )
                                        )
                                        emitter.onComplete()
                                    }
                                    is FontDownloadResponse.Error -> {
                                        // A failed typeface load still emits success, with the
                                        // item as found and no typeface set by this branch.
                                        emitter.onNext(
                                            Resource.createSuccess(
                                                FontDetailResponse(fontDetail)
                                            )
                                        )
                                        emitter.onComplete()
                                    }
                                }
                            }, {
                                // A thrown error gives an error resource with null data, unlike
                                // the other error paths, which wrap FontDetailResponse(null).
                                emitter.onNext(
                                    Resource.createError(
                                        null,
                                        it
                                    )
                                )
                                emitter.onComplete()
                            })
                    } else {
                        // An id absent from a settled response yields an error naming that id.
                        emitter.onNext(
                            Resource.createError(
                                FontDetailResponse(null),
                                Throwable("Font Id does not exist: ${fontDetailRequest.fontId}")
                            )
                        )
                        emitter.onComplete()
                    }
                }


            })
        }
    }

}
