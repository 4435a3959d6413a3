package app.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.assets.AssetBitmapLoader
import app.rx.disposeSafely
import com.elvalia.imageposterlib.japper.BaseData
import com.elvalia.imageposterlib.model.Origin
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import jp.co.cyberagent.android.gpuimage.GPUImage
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import yz.h0_2
import yz.s_2

class GpuImageLoader(private val appContext: Context) {

  private val gpuImage = GPUImage(appContext.applicationContext)
  private var currentBitmap: Bitmap? = null

  private val applyTrigger: io.reactivex.subjects.a_2<Boolean> = io.reactivex.subjects.a_2.h0()

  fun observeLoad(baseData: BaseData): Observable<LoadState> {
    // concatMap runs one process at a time in trigger order, so a newer bitmap's run waits until
    // the previous run completes.
    return applyTrigger.concatMap { process(baseData) }
  }

  private fun process(baseData: BaseData): Observable<LoadState> {
    return Observable.create { emitter: ObservableEmitter<LoadState> ->

      // Bitmap check
      val loadedBitmap = currentBitmap

      // Reported as an Error value followed by onComplete rather than onError, so the concatMap in
      // observeLoad keeps listening for later triggers.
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
        // With neither path set, the bitmap is emitted unfiltered and gpuImage is not touched.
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
        .Z(wz.a_2.b())
        .V { progress ->
          emitter.onNext(
            LoadState.Running(progress)
          )
        }

      // Apply filter
      if (!baseData.acvFilePath.isNullOrEmpty()) {
        // ACV takes precedence: when both paths are set, only the tone curve filter is applied.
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

      // Finish load
      val filterAppliedBitmap = gpuImage.h()

      // Ticks are disposed before Success is emitted, so Running values stop at the final result.
      disposable.disposeSafely()

      emitter.onNext(
        LoadState.Success(
          filterAppliedBitmap
        )
      )

      emitter.onComplete()
    }
  }

  private fun progressTicks(): Observable<Int> {
    return Observable
      .K(25, TimeUnit.MILLISECONDS)
      .a0(100)
      .M { it.toInt() }
  }

  /**
   * ASSET reads the LUT through AssetBitmapLoader, REMOTE decodes a file path; other origins or a
   * null path skip setup, yet the new filter is still passed to gpuImage.
   */
  private fun applyLutFilter(origin: Origin, lutFileAssetPath: String?, lutRemoteFilePath: String?) {
    // new filter instance
    val lutFilter = s_2()

    // lut setup
    when (origin) {
      Origin.ASSET -> {
        if (lutFileAssetPath != null) {
          lutFilter.y(
            AssetBitmapLoader.load(
              appContext.assets,
              lutFileAssetPath
            )
          )
        }
      }
      Origin.REMOTE -> {
        if (lutRemoteFilePath != null) {
          lutFilter.y(
            BitmapFactory.decodeFile(lutRemoteFilePath)
          )
        }
      }
      else -> {

      }
    }

    // apply filter
    gpuImage.o(lutFilter)
  }

  /**
   * For REMOTE, remoteAcvUrl is opened as a local File, so it must be a path on disk.
   */
  @Throws(IOException::class)
  private fun applyAcvFilter(origin: Origin, cachedAcvFileAbsolutePath: String?, remoteAcvUrl: String?) {
    // new filter instance
    val acvToneCurveFilter = h0_2()

    when (origin) {
      Origin.ASSET -> {
        if (cachedAcvFileAbsolutePath != null) {
          acvToneCurveFilter.F(
            appContext.resources.assets.open(
              cachedAcvFileAbsolutePath
            )
          )
        }
      }
      Origin.REMOTE -> {
        if (remoteAcvUrl != null) {
          acvToneCurveFilter.F(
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
    gpuImage.o(acvToneCurveFilter)
  }

  /**
   * The bitmap is stored before the trigger fires so process reads it; a null bitmap leads to an
   * Error state.
   */
  fun setOriginalBitmap(bitmap: Bitmap?) {
    currentBitmap = bitmap

    gpuImage.r(bitmap)
    applyTrigger.onNext(true)
  }
}
