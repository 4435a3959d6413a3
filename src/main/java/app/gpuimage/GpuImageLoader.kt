/*
 * Applies an ACV tone-curve filter or a LUT filter to a source bitmap with GPUImage and reports
 * each run as a stream of LoadState values. setOriginalBitmap stores the bitmap, hands it to
 * GPUImage and fires a trigger. observeLoad turns each trigger into one run of process for a fixed
 * BaseData, and runs are queued in order. A run emits either one Error or one Success and then
 * completes; while a filter is applied it also emits timed Running ticks.
 */
package app.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.imageposterlib.japper.BaseData
import com.elvalia.imageposterlib.model.Origin
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

class GpuImageLoader(private val appContext: Context) {

  private val gpuImage = GPUImage(appContext.applicationContext)
  private var currentBitmap: Bitmap? = null

  /**
   * A BehaviorSubject replays its latest value, so a subscriber that arrives after
   * setOriginalBitmap still gets one run at once.
   */
  private val applyTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()

  fun observeLoad(baseData: BaseData): Observable<LoadState> {
    // concatMap starts the next run only after the previous one completes, which is why every
    // branch of process ends with onComplete.
    return applyTrigger.concatMap { process(baseData) }
  }

  private fun process(baseData: BaseData): Observable<LoadState> {
    return Observable.create { emitter: ObservableEmitter<LoadState> ->

      // Bitmap check
      val loadedBitmap = currentBitmap

      // The failure is emitted as a value rather than through onError, so the trigger stream
      // survives and later bitmaps still load.
      if (loadedBitmap == null || loadedBitmap.isRecycled) {
        emitter.onNext(
          LoadState.Error(
            Throwable(
              "GPUImageLoader : " +
                  "original bitmap is null or recycled"
            )
          )
        )

        emitter.onComplete()
        return@create
      }

      // No filter applied
      if (
        baseData.lutFilePath.isNullOrEmpty()
        &&
        baseData.acvFilePath.isNullOrEmpty()
      ) {
        emitter.onNext(
          LoadState.Success(
            currentBitmap
          )
        )

        emitter.onComplete()
        return@create
      }

      // Fake loading state
      val disposable = progressTicks()
        .subscribeOn(Schedulers.io())
        .subscribe { progress ->
          emitter.onNext(
            LoadState.Running(progress)
          )
        }

      // Apply filter
      try {
        // ACV wins: when both paths are set, only the tone curve is applied.
        if (!baseData.acvFilePath.isNullOrEmpty()) {
          applyAcvFilter(
            baseData.origin,
            baseData.acvFilePath,
            baseData.acvRemoteFilePath
          )
        } else if (!baseData.lutFilePath.isNullOrEmpty()) {
          applyLutFilter(
            baseData.origin,
            baseData.lutFilePath,
            baseData.lutRemoteFilePath
          )
        }
      } catch (e: IOException) {
        // An unreadable filter file is an Error value too, so later triggers still load.
        disposable.dispose()
        emitter.onNext(LoadState.Error(e))
        emitter.onComplete()
        return@create
      }

      // Finish load
      val filterAppliedBitmap = gpuImage.getBitmapWithFilterApplied()

      // Ticks stop here whether or not all 100 have been sent, so the last Running value can be
      // anything from 0 to 99.
      disposable.dispose()

      emitter.onNext(
        LoadState.Success(
          filterAppliedBitmap
        )
      )

      emitter.onComplete()
    }
  }

  /**
   * Emits 0 through 99, one every 25 ms, so a full sequence lasts about 2.5 seconds; the ticks are
   * timed and do not measure the real work.
   */
  private fun progressTicks(): Observable<Int> {
    return Observable
      .interval(25, TimeUnit.MILLISECONDS)
      .take(100)
      .map { it.toInt() }
  }

  /**
   * ASSET decodes the LUT from the assets, REMOTE decodes a file path; other origins or a
   * null path skip setup, yet the new filter is still passed to gpuImage.
   */
  private fun applyLutFilter(origin: Origin, lutFileAssetPath: String?, lutRemoteFilePath: String?) {
    // new filter instance
    val lutFilter = GPUImageLookupFilter()

    // lut setup
    when (origin) {
      Origin.ASSET -> {
        if (lutFileAssetPath != null) {
          lutFilter.setBitmap(
            appContext.assets.open(lutFileAssetPath).use { BitmapFactory.decodeStream(it) }
          )
        }
      }
      Origin.REMOTE -> {
        if (lutRemoteFilePath != null) {
          lutFilter.setBitmap(
            BitmapFactory.decodeFile(lutRemoteFilePath)
          )
        }
      }
      else -> {

      }
    }

    // apply filter
    gpuImage.setFilter(lutFilter)
  }

  /**
   * A missing or unreadable curve file throws IOException, and process turns it into an Error
   * state.
   */
  @Throws(IOException::class)
  private fun applyAcvFilter(origin: Origin, cachedAcvFileAbsolutePath: String?, remoteAcvUrl: String?) {
    // new filter instance
    val acvToneCurveFilter = GPUImageToneCurveFilter()

    when (origin) {
      Origin.ASSET -> {
        if (cachedAcvFileAbsolutePath != null) {
          acvToneCurveFilter.setFromCurveFileInputStream(
            appContext.resources.assets.open(
              cachedAcvFileAbsolutePath
            )
          )
        }
      }
      Origin.REMOTE -> {
        if (remoteAcvUrl != null) {
          acvToneCurveFilter.setFromCurveFileInputStream(
            FileInputStream(
              File(remoteAcvUrl)
            )
          )
        }
      }
      else -> {

      }
    }

    // apply filter
    gpuImage.setFilter(acvToneCurveFilter)
  }

  fun setOriginalBitmap(bitmap: Bitmap?) {
    currentBitmap = bitmap

    // A null bitmap is stored as well; the run it triggers then emits Error.
    gpuImage.setImage(bitmap)
    applyTrigger.onNext(true)
  }
}
