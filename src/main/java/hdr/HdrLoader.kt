package hdr

import android.content.Context
import android.graphics.Bitmap
import com.elvalia.hdrlightlib.HdrLightHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.schedulers.Schedulers
import segmentation3.MaskSegmenter
import segmentation3.SegmentationResult

/**
 * Segments the person of a bitmap and applies the HDR light to it; loadResults replays the last
 * result to each new subscriber. Call dispose() to release the segmenter.
 */
class HdrLoader(context: Context) {

    private val segmenter = MaskSegmenter(context.applicationContext)
    private val hdrHelper = HdrLightHelper(context)

    private val resultSubject = BehaviorSubject.create<HdrResult>()

    private val disposable = segmenter
        .getResults()
        .observeOn(Schedulers.io())
        .subscribe(
            { onSegmentationResult(it) },
            { resultSubject.onNext(HdrResult.Error(it)) }
        )

    fun loadResults(): Observable<HdrResult> = resultSubject

    fun loadMask(bitmap: Bitmap?, maskFileName: String) {
        resultSubject.onNext(HdrResult.Loading)
        segmenter.segment(bitmap, maskFileName)
    }

    fun dispose() {
        disposable.dispose()
        segmenter.dispose()
    }

    private fun onSegmentationResult(result: SegmentationResult) {
        when (result) {
            is SegmentationResult.Progress -> resultSubject.onNext(HdrResult.Loading)
            is SegmentationResult.Failure -> resultSubject.onNext(HdrResult.Error(result.throwable))
            is SegmentationResult.Success -> {
                val bitmap = result.bitmap
                val segmented = result.segmentedBitmap
                if (bitmap == null || segmented == null) {
                    resultSubject.onNext(HdrResult.Error(Throwable("bitmap : (null) ${bitmap == null} , segmented : (null) ${segmented == null}")))
                    return
                }
                // The light is applied to a mutable copy, so the source bitmap stays unchanged.
                val hdrBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                hdrHelper.applyHdrLight(hdrBitmap, 34)
                resultSubject.onNext(HdrResult.AdjustChangedState(hdrBitmap, segmented, result.maskFilePath))
            }
        }
    }
}
