/*
 * Decodes a poster's background and foreground bitmaps from local files whose paths come from the
 * item's download results. load emits Loading and then runs loadFromFiles, which emits one Success
 * or Error and completes.
 */
package poster.background

import android.graphics.BitmapFactory
import app.poster.PosterItemResult
import app.resource.Resource
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.FileInputStream

internal class FileBackgroundLoader {

  fun load(itemLoadResult: PosterItemResult.FullResult) =
      Observable.create<Resource<BitmapLoadResult>> { emitter ->
        emitter.onNext(Resource.loading(null))
        loadFromFiles(itemLoadResult, emitter)
      }

  private fun loadFromFiles(
    result: PosterItemResult.FullResult,
    emitter: ObservableEmitter<Resource<BitmapLoadResult>>
  ) {
    var inputStream: FileInputStream? = null

    // Maps each downloaded record's url to its local path; with duplicate urls toMap keeps the
    // last pair.
    val urlToPathMap =
        result
            .fileBoxMultiResponse
            .items
            .mapNotNull { it.record.url to it.record.path }
            .toMap()

    val backgroundData = result.item.data.backgroundData
    var backgroundBitmapLoadResult: BackgroundBitmapLoadResult?

    var exception: Exception? = null

    //background
    try {
      // A url with no downloaded file makes !! throw, which is caught and recorded like a decode
      // failure.
      val filePath = urlToPathMap[backgroundData.url]!!
      val imageFile = File(filePath)
      inputStream = FileInputStream(imageFile)
      val bitmap = BitmapFactory.decodeStream(inputStream)
      val backgroundBlendMode = backgroundData.blendMode

      backgroundBitmapLoadResult = BackgroundBitmapLoadResult(bitmap, backgroundBlendMode)
    } catch (e: Exception) {
      exception = e
      backgroundBitmapLoadResult = null
    } finally {
      inputStream?.close()
    }

    //foregrounds
    val foregroundBitmapLoadResultList = mutableListOf<ForegroundBitmapLoadResult>()

    // Each foreground is tried on its own, so one failure does not stop later layers from being
    // read.
    result.item.data.foregroundLayers.forEach { foregroundLayer ->
      try {
        val filePath = urlToPathMap[foregroundLayer.url]!!
        val imageFile = File(filePath)
        inputStream = FileInputStream(imageFile)
        val foregroundBitmapLoadResult =
            ForegroundBitmapLoadResult(
                BitmapFactory.decodeStream(inputStream),
                foregroundLayer.blendMode
            )
        foregroundBitmapLoadResultList.add(foregroundBitmapLoadResult)
      } catch (e: Exception) {
        exception = e
      } finally {
        inputStream?.close()
      }
    }

    // One failed layer makes the whole result an Error with the last exception, e.g. a missing
    // background path yields Error even when every foreground decoded.
    if (exception != null) {
      emitter.onNext(Resource.error(null, exception))
    } else {
      emitter.onNext(
          Resource.success(
              BitmapLoadResult(backgroundBitmapLoadResult, foregroundBitmapLoadResultList)
          )
      )
    }

    emitter.onComplete()
  }
}
