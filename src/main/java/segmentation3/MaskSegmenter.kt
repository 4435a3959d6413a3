/*
 * Produces a segmentation mask for a bitmap, caches it as a PNG under the app cache keyed by the
 * caller's string, and publishes progress and outcome through one BehaviorSubject. segment() works
 * on an io thread: it reports Failure for a null bitmap, reuses a cached mask when one is found,
 * and otherwise runs Segmenter while a timer emits Progress, then saves the mask and emits
 * Success. Results reach the subject on the main thread, and a new call stops the previous run's
 * results from arriving.
 */
package segmentation3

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
     * Never completed, so it stays open across runs and hands its latest result to each new
     * subscriber of getResults.
     */
    private val resultSubject: BehaviorSubject<SegmentationResult> =
        BehaviorSubject.create()
    /**
     * Subscription of the current run; dispose() and the next segment() call cancel it.
     */
    private var disposable: Disposable? = null

    fun getResults(): Observable<SegmentationResult> {
        return resultSubject
    }

    fun dispose() {
        disposable?.dispose()
    }

    fun segment(
        originalBitmap: Bitmap?,
        maskBitmapFileKey: String
    ) {
        // Each call disposes the previous run and replaces the stored subscription.
        disposable?.dispose()
        disposable = Observable.create<SegmentationResult> { sourceEmitter ->
            val emitter = sourceEmitter.serialize()
            if (originalBitmap == null) {
                val exception =
                    IllegalArgumentException("Segmentation Error. Given bitmap is null.")
                emitter.onNext(
                    SegmentationResult.Failure(
                        throwable = exception
                    )
                )
                emitter.onComplete()
                return@create
            }

            val cachedMaskBitmap = loadCachedMask(
                file = maskBitmapFileKey
            )
            if (cachedMaskBitmap != null) {
                emitter.onNext(
                    SegmentationResult.Success(
                        bitmap = originalBitmap,
                        segmentedBitmap = cachedMaskBitmap,
                        maskFilePath = maskPath(maskBitmapFileKey)
                    )
                )
                emitter.onComplete()
                return@create
            }

            // Started only on a cache miss, so these Progress events come before the final Success
            // or Failure.
            val progressDisposable = progressStream()
                .subscribeOn(Schedulers.io())
                .subscribe {
                    emitter.onNext(
                        SegmentationResult.Progress(
                            progress = it
                        )
                    )
                }

            try {
                val segmenter = Segmenter(context.applicationContext)
                val result = segmenter.segment(originalBitmap)

                // Stopped before saving, so no Progress follows once the mask exists; the second
                // dispose in finally covers the exception path.
                progressDisposable.dispose()

                saveMask(
                    bitmap = result.bitmap,
                    file = maskBitmapFileKey
                )

                emitter.onNext(
                    SegmentationResult.Success(
                        bitmap = originalBitmap,
                        segmentedBitmap = result.bitmap,
                        maskFilePath = maskPath(maskBitmapFileKey)
                    )
                )
            } catch (exception: Exception) {
                emitter.onNext(
                    SegmentationResult.Failure(
                        throwable = exception
                    )
                )
            } finally {
                progressDisposable.dispose()
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Only onNext is forwarded; a run's onComplete is not passed on, which keeps the
                // subject open for later calls.
                resultSubject.onNext(it)
            }
    }

    private fun loadCachedMask(file: String): Bitmap? {
        val options = BitmapFactory.Options().apply {
            // Reads only the header, so the size is known without allocating pixels.
            inJustDecodeBounds = true
        }

        val path = maskPath(file)
        BitmapFactory.decodeFile(path, options)

        val width = options.outWidth
        val height = options.outHeight

        // A missing or unreadable file leaves the size 0 or -1, which means no cached mask.
        if (width <= 0 || height <= 0) return null

        // ALPHA_8 uses one byte per pixel, so a 1000x800 mask takes 800,000 bytes; this bitmap is
        // then handed with path to OpenCVLib.readBitmapFromFile.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ALPHA_8
        )

        OpenCVLib.readBitmapFromFile(
            path,
            bitmap
        )

        return bitmap
    }

    fun saveMask(bitmap: Bitmap, file: String) {
        val path = maskPath(file)
        // Creates mask_pop_art plus any folders that a key containing separators adds; mkdirs just
        // returns false when they already exist.
        File(path).parentFile?.mkdirs()

        OpenCVLib.saveBitmapToFile(
            path,
            bitmap
        )
    }

    private fun maskPath(file: String): String {
        // Key "photo1" maps to <cacheDir>/mask_pop_art/photo1.png, so segment and saveMask with
        // the same key read and write one file.
        return "${context.cacheDir.path}${File.separator}mask_pop_art${File.separator}$file.png"
    }

    // Counts up every 100 ms, 100 values in total, as progress while segmenting
    private fun progressStream(): Observable<Int> {
        // interval starts at 0, so take(100) yields 0 through 99 and ends after about 10 seconds;
        // a longer segmentation shows no further ticks.
        return Observable.interval(100, TimeUnit.MILLISECONDS)
            .take(100)
            .map(Long::toInt)
    }
}
