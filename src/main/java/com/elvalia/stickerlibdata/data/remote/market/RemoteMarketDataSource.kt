/*
 * Turns the one-shot market request into an Observable that first emits an empty list, then the
 * fetched market items, then completes.
 */
package com.elvalia.stickerlibdata.data.remote.market

import com.elvalia.stickerlibdata.data.remote.StickerService
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerMarketItem
import io.reactivex.Observable

internal class RemoteMarketDataSource(private val stickerService: StickerService) {

    /**
     * Fetch market item lists from source.
     * */
    fun fetchRemoteMarketItems(): Observable<List<RemoteStickerMarketItem>> {
        // An error still follows the initial empty list, so observers may receive both.
        return Observable.create { emitter ->

            emitter.onNext(ArrayList())
            try {
                // Linking the inner subscription means disposing the outer stream cancels the
                // request, and the isDisposed checks then drop late results and errors.
                emitter.setDisposable(stickerService.getRemoteStickerMarketItems()
                    .subscribe(
                        { remoteStickerMarketItems ->
                            if (!emitter.isDisposed) {
                                emitter.onNext(remoteStickerMarketItems)
                                emitter.onComplete()
                            }
                        },
                        { error ->
                            if (!emitter.isDisposed) {
                                emitter.onError(error)
                            }
                        }
                    ))
            } catch (exception: Exception) {
                // This is reached only for exceptions thrown while subscribing, since request
                // failures come through the error callback above.
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }
        }
    }
}
