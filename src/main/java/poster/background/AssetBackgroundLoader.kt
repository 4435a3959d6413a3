/*
 * Builds a poster's background and foreground bitmaps by decoding files from the app's assets,
 * using each layer's url as the asset path. The returned Observable emits Loading, then one
 * Success or Error, then completes, all synchronously on the subscribing thread.
 */
package poster.background

import android.content.Context
import android.graphics.BitmapFactory
import app.poster.PosterItemResult
import app.resource.Resource
import io.reactivex.Observable
import java.io.InputStream

internal class AssetBackgroundLoader(appContext: Context) {

  private val context = appContext.applicationContext

  private val assets = context.assets

  fun load(itemLoadResult: PosterItemResult.BasicResult) =
      Observable.create<Resource<BitmapLoadResult>> { emitter ->
        emitter.onNext(Resource.loading(null))

        val backgroundData = itemLoadResult.item.data.backgroundData

        var bitmap: BackgroundBitmapLoadResult? = null
        var exception: Exception? = null

        var inputStream: InputStream? = null

        //background
        try {
          inputStream = assets.open(backgroundData.url)
          // decodeStream gives a null bitmap for data it cannot decode, which is why the result's
          // bitmap is nullable.
          bitmap = BackgroundBitmapLoadResult(
              BitmapFactory.decodeStream(inputStream),
              backgroundData.blendMode
          )
        } catch (e: Exception) {
          bitmap = null
          exception = e
        } finally {
          inputStream?.close()
        }

        val foregroundBitmaps = mutableListOf<ForegroundBitmapLoadResult>()

        //foregrounds
        itemLoadResult.item.data.foregroundLayers.forEach { foregroundLayer ->
          try {
            inputStream = assets.open(foregroundLayer.url)
            val foreground = ForegroundBitmapLoadResult(
                BitmapFactory.decodeStream(inputStream),
                foregroundLayer.blendMode
            )
            foregroundBitmaps.add(foreground)
          } catch (e: Exception) {
            exception = e
          } finally {
            inputStream?.close()
          }
        }

        // Any failed layer turns the whole result into an Error carrying the last exception
        // caught, discarding the layers that did decode.
        if (exception != null) {
          emitter.onNext(Resource.error(null, exception))
        } else {
          emitter.onNext(Resource.success(BitmapLoadResult(bitmap, foregroundBitmaps)))
        }

        emitter.onComplete()
      }
}
