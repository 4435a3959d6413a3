/*
 * Listens to a segmenter from construction on and turns its results into MaskResult values on
 * resultSubject. Progress and failures pass straight through. A success yields two filtered copies
 * of the source photo plus the segmented mask. saveMask starts work, and release ends both the
 * subscription and the segmenter.
 */
package evnotra

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.hdrlightlib.HdrLightHelper
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import segmentation.MaskSegmenter
import segmentation.SegmentationResult

/**
 * Runs mask segmentation and applies the HDR light and threshold filters to its result.
 */
class MaskProcessor(context: Context) {

    private val maskEngine = MaskSegmenter(context.applicationContext)
    private val hdrHelper = HdrLightHelper(context)

    /**
     * A BehaviorSubject, so a new subscriber first receives the latest result.
     */
    val resultSubject: BehaviorSubject<MaskResult> = BehaviorSubject.create()

    private var disposable: Disposable

    init {
        // Subscribed in init, so results of any later saveMask call are caught; handlers and
        // processSegmentation run on an io thread, not the main thread.
        disposable = maskEngine.results
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(this::handleEngineState, this::handleError)
    }

    private fun handleEngineState(result: SegmentationResult) {
        when (result) {
            is SegmentationResult.Progress -> resultSubject.onNext(MaskResult.MaskProgress(result.progress))
            is SegmentationResult.Failure -> resultSubject.onNext(MaskResult.MaskFailure(result.throwable))
            is SegmentationResult.Success -> processSegmentation(result)
        }
    }

    /**
     * A stream error becomes a MaskFailure; under RxJava the subscription then ends, so no later
     * segmenter results arrive.
     */
    private fun handleError(throwable: Throwable) {
        resultSubject.onNext(MaskResult.MaskFailure(throwable))
    }

    /**
     * After this nothing more reaches resultSubject, though the subject itself is never completed.
     */
    fun release() {
        disposable.dispose()
        maskEngine.dispose()
    }

    private fun processSegmentation(success: SegmentationResult.Success) {

        val original = success.bitmap
        val segmentedBitmap = success.segmentedBitmap

        // If either bitmap is missing, one failure names which one is null and nothing else is
        // emitted.
        if (original == null || segmentedBitmap == null) {
            resultSubject.onNext(
                MaskResult.MaskFailure(
                    Throwable("original bitmap : (null) ${original == null} , " +
                            "segmentedBitmap : (null) ${segmentedBitmap == null}")
                )
            )
            return
        }

        // A mutable copy is filtered in place, so the source bitmap stays unchanged.
        val filteredBitmap = original.copy(Bitmap.Config.ARGB_8888, true).also {
            hdrHelper.applyHdrLight(it, 34)
        }

        // An empty target of the source size, filled by the threshold step below.
        val thresholdBitmap = Bitmap.createBitmap(
            original.width,
            original.height,
            Bitmap.Config.ARGB_8888
        )

        // A second copy with a different filter strength is thresholded at 0.5 into
        // thresholdBitmap; this intermediate copy is not kept.
        original
            .copy(Bitmap.Config.ARGB_8888, true)
            .also {
                hdrHelper.applyHdrLight(it, 35)
            }.also {
                OpenCVLib.threshold(it, thresholdBitmap, 0.5f)
            }

        resultSubject.onNext(
            MaskResult.MaskSuccess(
                hdrAppliedBitmap = filteredBitmap,
                thresholdAppliedBitmap = thresholdBitmap,
                maskBitmap = segmentedBitmap,
                maskFilePath = success.maskFilePath
            )
        )
    }

    /**
     * Segments the photo (a mask cached under the key is reused); the result reaches
     * resultSubject. The bitmap may be null, which gives a failure.
     */
    fun saveMask(maskBitmap: Bitmap?, maskBitmapFileKey: String) {
        maskEngine.segment(maskBitmap, maskBitmapFileKey)
    }
}
