/*
 * Makes a segmentation mask for a bitmap in the background and publishes the outcome as
 * SegmentationState values. startSegmentation cancels any earlier run, then runs segmentAndSave on
 * the io scheduler and forwards each state to a BehaviorSubject on the main thread. Subscribers to
 * getStateObservable therefore get the latest state as soon as they subscribe. segmentAndSave
 * first tries a cached mask PNG keyed by maskBitmapFileKey. Only when none is readable does it run
 * Segmenter, emitting Progress ticks while it works, then save the result and emit Segmented with
 * the bounds of the mask's border.
 */
package app.mask3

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

class MaskSegmenter(private val context: Context) {

    /**
     * Replays the latest state to each new subscriber; only onNext is forwarded into it, so it
     * stays open across runs.
     */
    private val subject: BehaviorSubject<SegmentationState> = BehaviorSubject.create()

    /**
     * Handle for the current run; disposing it stops that run's states from reaching the subject.
     */
    private var segmentationDisposable: Disposable? = null

    fun getStateObservable(): Observable<SegmentationState> = subject

    fun startSegmentation(bitmap: Bitmap?, maskBitmapFileKey: String) {
        // Disposing the previous run first lets only the newest request's states reach the
        // subject; serialize() is needed because Progress ticks come from a separate interval
        // thread while this thread also emits.
        segmentationDisposable?.dispose()
        segmentationDisposable =
            Observable.create<SegmentationState> { emitter ->
                segmentAndSave(bitmap, this@MaskSegmenter, maskBitmapFileKey, emitter.serialize())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { subject.onNext(it) }
    }

    fun dispose() {
        // Stops only the current run's delivery; the subject is left open.
        segmentationDisposable?.dispose()
    }

    // compute border for mask
    private fun computeBorderRect(segmentedBitmap: Bitmap?): RectF {
        val rect = RectF()

        // A null bitmap leaves the rect at its default zeros.
        if (segmentedBitmap == null) {
            return rect
        }

        val borderPoints = OpenCVLib.getSegmentationBorder(segmentedBitmap)

        val pathOfSelection = Path()
        if (borderPoints != null) {
            // Values are read as flat x,y pairs: the path starts at the first pair, draws a line
            // to each later pair and closes; with two or fewer values the path stays empty.
            if (borderPoints.size > 2) {
                pathOfSelection.moveTo(borderPoints[0].toFloat(), borderPoints[1].toFloat())
                var i = 2
                while (i < borderPoints.size) {
                    pathOfSelection.lineTo(borderPoints[i].toFloat(), borderPoints[i + 1].toFloat())
                    i += 2
                }
                pathOfSelection.close()
            }
        }

        // With exact=false the bounds come from the path's points, which for straight segments
        // match the polygon, e.g. (10,20),(50,20),(30,80) gives left 10, top 20, right 50, bottom
        // 80.
        pathOfSelection.computeBounds(rect, false)

        return rect
    }

    /**
     * Emits 0 to 99 every 100 ms, about ten seconds in all; the ticks track time, not real
     * segmentation work.
     */
    private fun createDelayObservable(): Observable<Int> = Observable.interval(100, TimeUnit.MILLISECONDS)
        .take(100)
        .map { it.toInt() }

    /**
     * Key photo1 gives <cacheDir>/mask_image_poster/photo1.png; the same key always maps to the
     * same file, which makes the cache lookup work.
     */
    private fun getMaskFilePath(fileName: String): String {
        return context.cacheDir.path +
            File.separator +
            "mask_image_poster" +
            File.separator +
            fileName +
            ".png"
    }

    private fun saveMaskBitmap(alphaMaskBitmap: Bitmap?, savePath: String) {
        val finalMaskPath = getMaskFilePath(savePath)
        // Creates the mask_image_poster directory before the native writer opens the file.
        File(finalMaskPath).parentFile?.mkdirs()
        OpenCVLib.saveBitmapToFile(finalMaskPath, alphaMaskBitmap)
    }

    private fun loadMaskBitmap(savePath: String): Bitmap? {
        val options = BitmapFactory.Options()
        // Decodes only the header, so the size probe allocates no pixel memory.
        options.inJustDecodeBounds = true

        val finalMaskPath = getMaskFilePath(savePath)

        BitmapFactory.decodeFile(finalMaskPath, options)

        val width = options.outWidth
        val height = options.outHeight

        // A zero or negative (-1, unreadable file) dimension is treated as having no saved mask.
        if (width <= 0 || height <= 0) {
            return null
        }

        // An alpha-only bitmap of the stored size, filled in by the native reader.
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        OpenCVLib.readBitmapFromFile(finalMaskPath, resultBitmap)

        return resultBitmap
    }

    companion object {
        /**
         * Runs on the io thread inside Observable.create, and each path ends with onComplete;
         * exceptions from segmenting or saving are sent as Error states, not through onError.
         */
        private fun segmentAndSave(
            bitmap: Bitmap?,
            segmenter: MaskSegmenter,
            maskBitmapFileKey: String,
            emitter: ObservableEmitter<SegmentationState>
        ) {
            if (bitmap == null) {
                emitter.onNext(SegmentationState.Error(IllegalArgumentException("Segmentation Error. Given bitmap is null.")))
                emitter.onComplete()
                return
            }

            // A readable saved mask for this key skips segmentation entirely; in both Segmented
            // paths editedMaskBitmap starts as null.
            val maskBitmap = segmenter.loadMaskBitmap(maskBitmapFileKey)
            if (maskBitmap != null) {
                emitter.onNext(
                    SegmentationState.Segmented(
                        segmentedBitmap = maskBitmap,
                        editedMaskBitmap = null,
                        originalBitmap = bitmap,
                        segmentedBitmapRect = segmenter.computeBorderRect(maskBitmap),
                        maskFilePath = segmenter.getMaskFilePath(maskBitmapFileKey)
                    )
                )
                emitter.onComplete()
                return
            }

            // Ticks run on their own io thread while segment() blocks this one.
            val listener = segmenter.createDelayObservable()
                .subscribeOn(Schedulers.io())
                .subscribe { emitter.onNext(SegmentationState.Progress(it)) }

            try {
                val cartoonResult = Segmenter(
                    context = segmenter.context.applicationContext
                ).segment(bitmap)

                // Stopped before saving so that no Progress arrives after Segmented; the finally
                // block disposes again to cover the error path.
                listener.dispose()
                segmenter.saveMaskBitmap(cartoonResult.bitmap, maskBitmapFileKey)

                emitter.onNext(
                    SegmentationState.Segmented(
                        segmentedBitmap = cartoonResult.bitmap,
                        editedMaskBitmap = null,
                        originalBitmap = bitmap,
                        segmentedBitmapRect = segmenter.computeBorderRect(cartoonResult.bitmap),
                        maskFilePath = segmenter.getMaskFilePath(maskBitmapFileKey)
                    )
                )
            } catch (exception: Exception) {
                emitter.onNext(SegmentationState.Error(exception))
            } finally {
                listener.dispose()
                emitter.onComplete()
            }
        }
    }
}
