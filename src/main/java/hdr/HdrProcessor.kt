package hdr

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.hdrlightlib.HdrLightHelper
import com.elvalia.opencvlib.OpenCVLib
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import segmentation3.MaskSegmenter
import segmentation3.SegmentationResult

/**
 * Turns MaskSegmenter results into HdrState values exposed through state. Call dispose() to end
 * the subscription and release the segmenter.
 */
class HdrProcessor(context: Context) {

    private val repository = MaskSegmenter(context.applicationContext)
    private val hdrHelper = HdrLightHelper(context)

    private val stateSubject = BehaviorSubject.create<HdrState>()
    val state: BehaviorSubject<HdrState>
        get() = stateSubject

    /**
     * Subscribes as soon as the processor is constructed. Results and stream errors both end up in
     * stateSubject.
     */
    private var disposable = repository
            .getResults()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { handleEvent(it) },
                { handleError(it) }
            )

    private fun handleEvent(it: SegmentationResult) {
        when (it) {
            is SegmentationResult.Progress -> {
                // Progress carries no value into state; it only resets it to Idle.
                stateSubject.onNext(HdrState.Idle)
            }

            is SegmentationResult.Failure -> {
                stateSubject.onNext(HdrState.Failure(it.throwable))
            }

            is SegmentationResult.Success -> {
                processSegmentResult(it)
            }
        }
    }

    /**
     * Stream errors surface the same way as segmentation failures, so observers handle a single
     * Failure case.
     */
    private fun handleError(e: Throwable) {
        stateSubject.onNext(
            HdrState.Failure(e)
        )
    }

    fun dispose() {
        // The subscription ends before the segmenter is disposed, so no result is handled against
        // a released segmenter.
        disposable.dispose()
        repository.dispose()
    }

    /**
     * Builds the HDR and threshold bitmaps from the original bitmap, or emits a failure
     * when the original or the segmented bitmap is missing.
     */
    fun processSegmentResult(segmentResult: SegmentationResult.Success) {
        val originalBitmap = segmentResult.bitmap

        if (originalBitmap != null && segmentResult.segmentedBitmap != null) {

            // applyHdrLight changes the bitmap it is given. Each effect gets its own mutable
            // ARGB_8888 copy, and originalBitmap stays unchanged.
            val hdrCurveBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)

            hdrHelper.applyHdrLight(hdrCurveBitmap, 34)

            // This is a blank target of the original's size. threshold below fills it in.
            val hdrThresholdBitmap = Bitmap.createBitmap(
                originalBitmap.width,
                originalBitmap.height,
                Bitmap.Config.ARGB_8888
            )

            val targetBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)

            hdrHelper.applyHdrLight(targetBitmap, 35)

            // Reads the effect-applied copy and writes the result into hdrThresholdBitmap, with
            // 0.5f as the cutoff.
            OpenCVLib.threshold(targetBitmap, hdrThresholdBitmap, 0.5f)

            stateSubject.onNext(
                HdrState.Success(
                    hdrAppliedBitmap = hdrCurveBitmap,
                    thresholdAppliedBitmap = hdrThresholdBitmap,
                    maskBitmap = segmentResult.segmentedBitmap,
                    maskFilePath = segmentResult.maskFilePath
                )
            )
        } else {
            // The message shows which input was missing. For example, a null mask gives "original
            // bitmap : (null) false , segmentedBitmap : (null) true".
            stateSubject.onNext(
                HdrState.Failure(
                    Throwable(
                        "original bitmap : (null) " + (originalBitmap == null) + " , " +
                            "segmentedBitmap : (null) " + (segmentResult.segmentedBitmap == null)
                    )
                )
            )
        }
    }

    /**
     * Segments the bitmap under the key (a mask saved earlier under it is reused); the result
     * arrives through state. A null bitmap gives a Failure.
     */
    fun saveMask(bitmap: Bitmap?, maskBitmapFileKey: String) {
        repository.segment(bitmap, maskBitmapFileKey)
    }
}
