/*
 * Produces a portrait segmentation mask for a bitmap and publishes progress, success or error
 * results on a BehaviorSubject. A mask cached as a PNG under the app cache directory is reused
 * when the same key is requested again. segment disposes any previous run, runs segmentAndCache on
 * the io scheduler, and forwards each result to the subject on the main thread. On a cache miss,
 * the Segmenter runs while a ticker emits progress; the mask is then saved and its bounding
 * rectangle is computed from the OpenCV border points.
 */
package segmentation2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Path
import android.graphics.RectF
import app.segmentation.model.Segmenter
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.concurrent.TimeUnit

class PortraitMaskProcessor(
    private val context: Context,
) {
    /**
     * Keeps the latest result, so a new subscriber to resultStream receives it immediately. Only
     * onNext values from a run reach it, never completion or errors.
     */
    private val resultSubject = BehaviorSubject.create<SegmentationResult>()

    /**
     * Typed as Observable so callers see no onNext.
     */
    val resultStream: Observable<SegmentationResult> = resultSubject

    private var segmentationDisposable: Disposable? = null

    /**
     * Work runs on the io scheduler and results reach resultStream on the main thread. Each call
     * disposes the previous run and replaces the stored disposable.
     */
    fun segment(file: Bitmap?, maskBitmapFileKey: String) {
        segmentationDisposable?.dispose()
        segmentationDisposable =
            Observable
                .create<SegmentationResult> { emitter ->
                    segmentAndCache(file, maskBitmapFileKey, emitter.serialize())
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { resultSubject.onNext(it) }
    }

    /**
     * The stored disposable is kept, so a later segment call disposes it again, which has no
     * further effect.
     */
    fun disposeSegmentation() {
        segmentationDisposable?.dispose()
    }

    private fun segmentAndCache(
        bitmap: Bitmap?,
        maskBitmapFileKey: String,
        emitter: ObservableEmitter<SegmentationResult>,
    ) {
        // A null bitmap yields one Error followed by completion, and the cache is not touched.
        if (bitmap == null) {
            emitter.onNext(
                SegmentationResult.Error(
                    IllegalArgumentException("Segmentation Error. Given bitmap is null."),
                ),
            )
            emitter.onComplete()
        } else {
            val maskBitmapFromCache = loadCachedMask(maskBitmapFileKey)
            if (maskBitmapFromCache != null) {
                // On a cache hit no Progress results are emitted, only Success and completion.
                val rectF = computeSegmentBounds(maskBitmapFromCache)
                emitter.onNext(
                    SegmentationResult.Success(
                        maskBitmapFromCache,
                        rectF,
                        getMaskFilePath(maskBitmapFileKey),
                        bitmap,
                    ),
                )

                emitter.onComplete()
            } else {
                // Ticks come from a separate io subscription but go through the same serialized
                // emitter.
                val progressDisposable =
                    createProgressTicker()
                        .subscribeOn(Schedulers.io())
                        .subscribe { emitter.onNext(SegmentationResult.Progress(it)) }

                try {
                    val segmentationResult = Segmenter(context.applicationContext).segment(bitmap)
                    // Ticks stop as soon as segmentation returns, before saving, so no Progress
                    // value follows the Success.
                    if (!progressDisposable.isDisposed) {
                        progressDisposable.dispose()
                    }

                    saveMask(segmentationResult.bitmap, maskBitmapFileKey)
                    val segmentBorder = computeSegmentBounds(segmentationResult.bitmap)
                    emitter.onNext(
                        SegmentationResult.Success(
                            segmentationResult.bitmap,
                            segmentBorder,
                            getMaskFilePath(maskBitmapFileKey),
                            bitmap,
                        ),
                    )
                } catch (exception: Exception) {
                    // A failure while segmenting, saving or computing bounds becomes a single
                    // Error result.
                    emitter.onNext(SegmentationResult.Error(exception))
                } finally {
                    // Runs on both paths, so the ticker stops even on failure, and completion
                    // always follows the Success or Error.
                    progressDisposable.dispose()
                    emitter.onComplete()
                }
            }
        }
    }

    private fun createProgressTicker(): Observable<Int> {
        // Emits 0 through 99, one value every 100 ms, so progress covers about 10 seconds at most.
        // If segmentation takes longer, no further Progress arrives.
        return Observable.interval(100L, TimeUnit.MILLISECONDS)
            .take(100L)
            .map { it.toInt() }
    }

    private fun computeSegmentBounds(segmentedBitmap: Bitmap): RectF {
        val path = Path()
        val segmentedRect = RectF()
        // When OpenCV returns no border, the bitmap's four corners are used instead. For example,
        // a 640x480 mask gives the points (0,0), (640,0), (640,480) and (0,480), and bounds of 0,0
        // to 640,480.
        val s =
            OpenCVLib.getSegmentationBorder(segmentedBitmap) ?: intArrayOf(
                0,
                0,
                segmentedBitmap.width,
                0,
                segmentedBitmap.width,
                segmentedBitmap.height, 0,
                segmentedBitmap.height
            )
        path.moveTo(s[0].toFloat(), s[1].toFloat())

        // The border is a flat list of x, y pairs; connect the remaining points in order.
        for (i in 2 until s.size step 2) {
            path.lineTo(s[i].toFloat(), s[i + 1].toFloat())
        }

        path.close()
        // The rectangle spans the minimum and maximum x and y of the closed border path.
        path.computeBounds(segmentedRect, false)
        return segmentedRect
    }

    /**
     * Only the header is read first. A missing or unreadable file gives a zero or -1 width or
     * height and counts as a cache miss.
     */
    private fun loadCachedMask(maskKey: String): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        val filePath = getMaskFilePath(maskKey)
        BitmapFactory.decodeFile(filePath, options)
        if (options.outWidth > 0 && options.outHeight > 0) {
            // Allocated as ALPHA_8 at the stored size and filled by OpenCV from the file.
            return Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ALPHA_8).apply {
                OpenCVLib.readBitmapFromFile(filePath, this)
            }
        }

        return null
    }

    private fun saveMask(maskBitmap: Bitmap, maskKey: String) {
        val filePath = getMaskFilePath(maskKey)
        val file = File(filePath)
        val parent = file.parentFile
        // Creates the mask_portrait directory on the first save.
        parent?.mkdirs()
        OpenCVLib.saveBitmapToFile(filePath, maskBitmap)
    }

    private fun getMaskFilePath(maskKey: String): String {
        // For key "abc" the path is the cache directory followed by /mask_portrait/abc.png.
        // Loading and saving share this path, which is how the cache is found.
        return "${context.cacheDir.path}${File.separator}mask_portrait${File.separator}$maskKey.png"
    }
}
