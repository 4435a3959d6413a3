/*
 * Opens the asset named by a segmented state's background URL, decodes it, and reports a loading
 * Resource, then a success or error Resource, before completing.
 */
package app.background2

import android.content.Context
import android.graphics.BitmapFactory
import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable
import java.io.InputStream

/***
 * Converts assets segment results to bitmaps.
 */
class BackgroundBitmapLoader(context: Context) {

    private val context: Context = context.applicationContext
    private val assets = this.context.assets

    fun loadBackground(backgroundLoadResult: BackgroundState.SegmentedState): Observable<Resource<BackgroundBitmapResult>> {

        return Observable.create { emitter ->

            emitter.onNext(Resource.loading(BackgroundBitmapResult(null)))

            var inputStream: InputStream? = null
            var exception: Exception? = null

            val resultItem = try {
                // A null URL is passed as an empty asset name; any failure from open or decode
                // lands in the catch.
                inputStream =
                    assets.open(backgroundLoadResult.backgroundItem.backgroundUrl ?: "")

                // decodeStream returns null rather than throwing on undecodable data, which still
                // yields success with a null bitmap.
                val bitmap = BitmapFactory.decodeStream(inputStream)

                BackgroundBitmapItem.AssetBitmapItem(
                    bitmap
                )

            } catch (e: Exception) {

                exception = e

                null

            } finally {
                // Closing in finally releases the stream whether decoding succeeded or threw.
                inputStream?.close()
            }

            if (exception != null) {
                emitter.onNext(Resource.error(BackgroundBitmapResult(resultItem), exception))
            } else {
                emitter.onNext(Resource.success(BackgroundBitmapResult(resultItem)))
            }

            emitter.onComplete()

        }
    }
}
