/*
 * Produces a segmentation mask for a bitmap and publishes progress, success or failure through a
 * BehaviorSubject exposed as results. A mask is cached as a PNG under the app cache dir by key:
 * segment first tries loadMask, and only on a miss runs Segmenter, saves its bitmap with saveMask
 * and emits progressStream ticks meanwhile. The work runs on the io scheduler and results are
 * delivered on the main thread. Each segment call disposes the previous run's subscription before
 * subscribing, and dispose cancels the current one. New subscribers to results get the latest
 * emitted result replayed.
 */
package segmentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.concurrent.TimeUnit
import app.segmentation.model.Segmenter

class MaskSegmenter(private val context: Context) {
    /**
     * Only onNext is ever called, so the subject stays open and carries events from every run in
     * turn.
     */
    private val subject: BehaviorSubject<SegmentationResult> = BehaviorSubject.create()
    private var maskSubscription: Disposable? = null

    /**
     * Cancels the current segment run; each call to segment disposes the previous run first.
     */
    fun dispose() {
        maskSubscription?.dispose()
    }

    @Suppress("CheckResult")
    fun progressStream() = Observable.interval(100, TimeUnit.MILLISECONDS).take(100).map { it.toInt() }

    val results: Observable<SegmentationResult>
        get() = subject

    fun loadMask(maskKey: String): Bitmap? {
        val options = BitmapFactory.Options()
        // Decodes only the size, no pixels, so the bitmap below can be allocated before the pixels
        // are read into it.
        options.inJustDecodeBounds = true
        val maskFilePath = getMaskPath(maskKey)
        BitmapFactory.decodeFile(maskFilePath, options)
        val width = options.outWidth
        val height = options.outHeight

        // A missing file leaves the size 0, an empty or unreadable one -1: no cached mask.
        if (width <= 0 || height <= 0) return null

        // ALPHA_8 keeps one byte per pixel, enough for a single-channel mask.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            .also { OpenCVLib.readBitmapFromFile(maskFilePath, it) }
    }

    fun getMaskPath(maskKey: String): String {
        // For key "a1" this yields <cacheDir>/mask_double_exposure/a1.png.
        return context.cacheDir.path + File.separator + "mask_double_exposure" + File.separator + maskKey + ".png"
    }

    fun saveMask(bitmap: Bitmap?, maskKey: String) {
        val maskPath = getMaskPath(maskKey)
        // Creates the mask folder on first save; a false return, as when it already exists, is
        // ignored.
        File(maskPath).parentFile?.mkdirs()
        OpenCVLib.saveBitmapToFile(maskPath, bitmap)
    }

    fun segment(bitmap: Bitmap?, maskBitmapFileKey: String) {

        val singleSegmentationResult = Observable.create<SegmentationResult> { sourceEmitter ->
            val emitter = sourceEmitter.serialize()
            // A null bitmap yields one Failure and completion, without touching the cache.
            if (bitmap == null) {
                emitter.onNext(
                    SegmentationResult.Failure(
                        IllegalArgumentException("Segmentation Error. Given bitmap is null.")
                    )
                )
                emitter.onComplete()
            } else {

                //mask exist
                val maskBitmap = loadMask(maskBitmapFileKey)
                // Cache hit: Success pairs the input with the stored mask, and no Progress events
                // are sent.
                if (maskBitmap != null) {
                    val maskPath = getMaskPath(maskBitmapFileKey)
                    emitter.onNext(SegmentationResult.Success(bitmap, maskBitmap, maskPath))
                    emitter.onComplete()
                } else {
                    //makeMask
                    val progressReportDisposable = progressStream()
                        .subscribeOn(Schedulers.io())
                        .subscribe {
                            emitter.onNext(SegmentationResult.Progress(it))
                        }

                    try {
                        val applicationContext = context.applicationContext
                        val segmentResult = Segmenter(
                            applicationContext
                        ).segment(bitmap)

                        // Stops ticks before saving, so no Progress follows the result; the second
                        // dispose in finally has no further effect.
                        progressReportDisposable.dispose()
                        saveMask(segmentResult.bitmap, maskBitmapFileKey)
                        val segmentedBitmap = segmentResult.bitmap
                        val maskPath = getMaskPath(maskBitmapFileKey)

                        emitter.onNext(SegmentationResult.Success(bitmap, segmentedBitmap, maskPath))
                    } catch (segmentException: Exception) {
                        // Any Exception from Segmenter or saveMask becomes a Failure event, so
                        // this path ends with onComplete rather than onError.
                        emitter.onNext(SegmentationResult.Failure(segmentException))
                    } finally {
                        progressReportDisposable.dispose()
                        emitter.onComplete()
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Once the earlier run is disposed, its events no longer reach the subject, so results
        // only shows the newest run.
        maskSubscription?.dispose()
        maskSubscription = singleSegmentationResult.subscribe {
            subject.onNext(it)
        }
    }
}
