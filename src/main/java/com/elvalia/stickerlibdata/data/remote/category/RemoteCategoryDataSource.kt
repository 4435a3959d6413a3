/*
 * Wraps the one-shot category request in an Observable that emits an empty list at once, then the
 * fetched categories, then completes, so observers receive a value before the network answers.
 */
package com.elvalia.stickerlibdata.data.remote.category

import com.elvalia.stickerlibdata.data.remote.StickerService
import com.elvalia.stickerlibdata.data.remote.model.RemoteStickerCategory
import io.reactivex.Observable

internal class RemoteCategoryDataSource(private val stickerService: StickerService) {

    /**
     * Fetch sticker category descriptions from the remote data source.
     * @see [RemoteStickerCategory]
     *
     * @return stream that first emits an empty list, then the fetched sticker categories.
     * */
    fun fetchStickerCategories(): Observable<List<RemoteStickerCategory>> {
        return Observable.create { emitter ->

            emitter.onNext(ArrayList())

            try {

                // setDisposable ties the inner request to this stream, so disposing the outer
                // Observable cancels the call, and the isDisposed checks skip emissions after
                // that.
                emitter.setDisposable(stickerService.getStickerCategories().subscribe(
                    { categories ->
                        if (!emitter.isDisposed) {
                            emitter.onNext(categories)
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
                // Catches exceptions thrown synchronously while subscribing, as opposed to request
                // failures, which arrive in the error callback.
                if (!emitter.isDisposed) {
                    emitter.onError(exception)
                }
            }

        }
    }
}
