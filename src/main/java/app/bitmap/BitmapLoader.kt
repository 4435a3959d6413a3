package app.bitmap

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * Wraps BitmapDecoder in a cold Observable, so each subscription decodes the file again on the
 * subscribing thread.
 */
class BitmapLoader {

    companion object {

        private fun emitBitmap(
            request: BitmapLoadRequest,
            emitter: ObservableEmitter<BitmapLoadResult>
        ) {
            // The stream always sends Loading first, then exactly one of Loaded or LoadError, then
            // completes. A failed decode arrives as a LoadError item rather than through onError.
            emitter.onNext(BitmapLoadResult.BitmapLoading(request.filePath))
            val loadedBitmap = BitmapDecoder.loadOrientedBitmap(request.filePath, request.bitmapMaxSize)

            if (loadedBitmap != null && !loadedBitmap.isRecycled) {
                emitter.onNext(BitmapLoadResult.BitmapLoaded(request.filePath, loadedBitmap))
            } else {
                emitter.onNext(BitmapLoadResult.BitmapLoadError(request.filePath, IllegalArgumentException("Bitmap is null or recycled.")))
            }
            emitter.onComplete()
        }
    }

    fun load(bitmapLoadRequest: BitmapLoadRequest): Observable<BitmapLoadResult> {
        return Observable.create<BitmapLoadResult> {
            emitBitmap(bitmapLoadRequest, it)
        }
    }
}
