/*
 * Segments a bitmap off the main thread and publishes progress, success or failure results on one
 * shared BehaviorSubject. startSegmentation cancels any earlier job and runs segmentBitmap on io.
 * segmentBitmap first tries a mask PNG cached by key under the app cache dir; otherwise it runs
 * Segmenter while a ticker emits progress, then saves the new mask. computeBorderRect turns the
 * mask's border coordinates from OpenCVLib into a bounding RectF. Results reach the subject on the
 * main thread, and getResultStream exposes it.
 */
package app.segmentation2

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

/**
 * Segmentation processor.
 * Operates on the segmentation calculation.
 */
class SegmentationProcessor(val context: Context) {
    /**
     * One subject serves every startSegmentation call; a new subscriber first gets the latest
     * result, so a drip or background picked after the segmentation finished still gets it.
     */
    private val resultSubject: BehaviorSubject<SegmentationResult> = BehaviorSubject.create()
    /**
     * Holds the subscription of the latest startSegmentation job; disposeJob and the next start
     * dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Computes segmented bitmap border rect.
     */
    fun computeBorderRect(segmentedBitmap: Bitmap?): RectF {
        // An all-zero RectF is returned for a null bitmap, a null border or fewer than two values.
        val segmentedRectF = RectF()
        segmentedBitmap ?: return segmentedRectF

        val segmentedBounds =
            OpenCVLib.getSegmentationBorder(segmentedBitmap)
                ?: return segmentedRectF

        if (segmentedBounds.size < 2) return segmentedRectF

        // The border is read as flat x,y pairs. For example, [1,2,5,2,5,8] moves to (1,2), then
        // lines to (5,2) and (5,8), giving left 1, top 2, right 5, bottom 8.
        val edgePath = Path()
        edgePath.moveTo(
            segmentedBounds[0].toFloat(),
            segmentedBounds[1].toFloat()
        )

        // Index 0 is skipped because moveTo used it; odd indices are the y values.
        segmentedBounds.forEachIndexed { index, value ->
            if (index % 2 == 0 && index > 1) {
                edgePath.lineTo(
                    segmentedBounds[index].toFloat(),
                    segmentedBounds[index + 1].toFloat()
                )
            }
        }

        edgePath.close()
        // With exact false, the bounds come from the path's points, which for straight lines are
        // the corners themselves.
        edgePath.computeBounds(segmentedRectF, false)
        return segmentedRectF
    }

    /**
     * Disposes currently active progress indicator.
     */
    fun disposeJob() {
        // The field stays set; disposing it again in startSegmentation has no further effect.
        disposable?.dispose()
    }

    /**
     * Returns a ticker that emits every 100 ms, at most 100 times.
     *
     * @return progress ticker
     */
    private fun progressTicker(): Observable<Int> {
        // interval counts from 0, so take(100) gives 0 to 99, one every 100 ms, about ten seconds
        // in all. The values come from the clock, not from Segmenter.
        return Observable
            .interval(100, TimeUnit.MILLISECONDS)
            .take(100)
            .map { deltaTime ->
                deltaTime.toInt()
            }
    }

    private fun segmentBitmap(
        originalBitmap: Bitmap?,
        segmentationProcessor: SegmentationProcessor,
        maskBitmapFileKey: String,
        emitter: ObservableEmitter<SegmentationResult>
    ) {
        // A null bitmap ends the stream with a single Failure and no progress.
        if (originalBitmap == null) {
            emitter.onNext(
                SegmentationResult.Failure(
                    IllegalArgumentException(
                        "Segmentation Error. Given bitmap is null."
                    )
                )
            )
            emitter.onComplete()
            return
        }

        //try to fetch mask from disk
        val disMaskBitmap = segmentationProcessor.loadMaskBitmap(maskBitmapFileKey)

        // A cached mask skips Segmenter and the ticker; only its rect is recomputed.
        if (disMaskBitmap != null) {
            val segmentedBitmapRect =
                segmentationProcessor.computeBorderRect(disMaskBitmap)

            val maskFilePath = segmentationProcessor.getMaskFilePath(maskBitmapFileKey)
            emitter.onNext(
                SegmentationResult.Success(
                    segmentedBitmap = disMaskBitmap,
                    editedMaskBitmap = null,
                    originalBitmap = originalBitmap,
                    segmentedBitmapRect = segmentedBitmapRect,
                    maskFilePath = maskFilePath
                )
            )
            emitter.onComplete()
            return
        }

        // Ticker values arrive on another thread through the same emitter, which startSegmentation
        // serializes.
        val progressSubscription = segmentationProcessor
            .progressTicker()
            .subscribeOn(Schedulers.io())
            .subscribe {
                emitter.onNext(SegmentationResult.Progress(it))
            }

        try {

            val segmenter = Segmenter(
                context = segmentationProcessor.context.applicationContext
            )
            val segmenterResult = segmenter.segment(bitmap = originalBitmap)
            // Stopping the ticker here keeps a Progress from following the Success; the finally
            // block covers the failure path.
            progressSubscription.dispose()

            // Saving before Success lets a later call with the same key load the mask from disk.
            segmentationProcessor.saveMaskBitmap(segmenterResult.bitmap, maskBitmapFileKey)

            val segmentedBitmap =
                segmenterResult.bitmap

            val segmentedBitmapRect =
                segmentationProcessor.computeBorderRect(segmenterResult.bitmap)

            val maskFilePath = segmentationProcessor.getMaskFilePath(maskBitmapFileKey)
            emitter.onNext(
                SegmentationResult.Success(
                    segmentedBitmap = segmentedBitmap,
                    editedMaskBitmap = null,
                    originalBitmap = originalBitmap,
                    segmentedBitmapRect = segmentedBitmapRect,
                    maskFilePath = maskFilePath
                )
            )

        } catch (e: Exception) {
            // An exception from Segmenter, the save or the border step becomes a Failure; the
            // finally block then completes the stream.
            emitter.onNext(SegmentationResult.Failure(e))
        } finally {
            progressSubscription.dispose()
            emitter.onComplete()
        }
    }

    /**
     * Returns stream of segmentation results.
     * Those are:
     * 1 - Progress result
     * 2 - Success/Failure result
     *
     * @return stream of segmentation results
     */
    fun getResultStream(): Observable<SegmentationResult> {
        // Callers subscribe here; only startSegmentation feeds the subject.
        return resultSubject
    }

    private fun loadMaskBitmap(maskKey: String): Bitmap? {
        val bitmapOptions = BitmapFactory.Options()
        // Only the header is read to get the size; no size (-1 when the file is missing, 0) means
        // no readable mask file for this key.
        bitmapOptions.inJustDecodeBounds = true
        val maskBitmapFilePath = getMaskFilePath(maskKey)
        BitmapFactory.decodeFile(
            maskBitmapFilePath,
            bitmapOptions
        )

        if (bitmapOptions.outWidth <= 0 || bitmapOptions.outHeight <= 0) {
            return null
        }

        // ALPHA_8 keeps one byte per pixel for the mask, which OpenCVLib fills from the file.
        val maskBitmap = Bitmap.createBitmap(
            bitmapOptions.outWidth,
            bitmapOptions.outHeight,
            Bitmap.Config.ALPHA_8
        )

        OpenCVLib.readBitmapFromFile(maskBitmapFilePath, maskBitmap)
        return maskBitmap
    }

    private fun getMaskFilePath(maskKey: String): String {
        // For key "abc" this gives cacheDir/mask_drip/abc.png; the key is used as-is in the file
        // name.
        return context.cacheDir.path +
                File.separator +
                "mask_drip" +
                File.separator +
                "$maskKey.png"
    }

    private fun saveMaskBitmap(maskBitmap: Bitmap, maskKey: String) {
        val maskBitmapFilePath = getMaskFilePath(maskKey)
        val parentFile = File(maskBitmapFilePath).parentFile
        // Creates mask_drip on the first save; mkdirs returns false without error when it already
        // exists.
        parentFile?.mkdirs()
        OpenCVLib.saveBitmapToFile(maskBitmapFilePath, maskBitmap)
    }

    /**
     * Starts segmentation on given bitmap.
     */
    fun startSegmentation(originalBitmap: Bitmap?, maskBitmapFileKey: String) {

        // Cancels the previous job before storing the new one; work runs on io and results reach
        // resultSubject on the main thread.
        disposable?.dispose()
        // Once this subscription is disposed, the create emitter drops later onNext calls from
        // segmentBitmap, so results from an earlier job can't reach the subject.
        disposable = Observable
            .create<SegmentationResult> { emitter ->
                segmentBitmap(
                    originalBitmap,
                    this,
                    maskBitmapFileKey,
                    emitter.serialize()
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                resultSubject.onNext(result)
            }
    }
}
