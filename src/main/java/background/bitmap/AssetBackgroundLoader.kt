/*
 * Loads a background bitmap from the app's assets as an RxJava Observable of Resource values. load
 * only wraps the work in Observable.create, so the asset is opened and decoded once per
 * subscription, on the scheduler the subscriber runs on. Each run emits loading, then success or
 * error, then completes.
 */
package background.bitmap

import android.content.Context
import android.graphics.BitmapFactory
import app.background.BackgroundItemState
import com.elvalia.imagedriplib.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.InputStream

class AssetBackgroundLoader(context: Context) {

    /**
     * Only the application context is kept, so the loader holds no reference to the Context passed
     * in.
     */
    private val context: Context = context.applicationContext

    private val assetManager = this.context.assets

    fun load(backgroundLoadResult: BackgroundItemState.SegmentingState): Observable<Resource<BackgroundBitmapResult>> {
        return Observable.create<Resource<BackgroundBitmapResult>> {
            loadAssetBitmap(backgroundLoadResult, it)
        }
    }

    /*
      Loads original full size quality bitmap as result.
     */
    private fun loadAssetBitmap(
        backgroundLoadResult: BackgroundItemState.SegmentingState,
        emitter: ObservableEmitter<Resource<BackgroundBitmapResult>>
    ) {
        emitter.onNext(Resource.loading(BackgroundBitmapResult()))
        var stream: InputStream? = null
        var assetBackgroundResult: BackgroundBitmapResult
        var error: Exception?
        try {
            stream = assetManager.open(backgroundLoadResult.backgroundItem.backgroundUrl ?: "")
            // BitmapFactory returns null for data it cannot decode, and that still ends as a
            // success holding a null bitmap.
            val bitmap = BitmapFactory.decodeStream(stream)

            assetBackgroundResult = BackgroundBitmapResult(
                BackgroundBitmapItem.AssetBitmapItem(
                    bitmap
                )
            )
            error = null
        } catch (exception: Exception) {
            assetBackgroundResult = BackgroundBitmapResult()
            error = exception
        } finally {
            // Runs on both paths, so the asset stream is closed even when opening succeeded but
            // decoding threw.
            stream?.close()
        }

        if (error != null) {
            emitter.onNext(Resource.error(assetBackgroundResult, error))
        } else {
            emitter.onNext(Resource.success(assetBackgroundResult))
        }

        emitter.onComplete()
    }

}
