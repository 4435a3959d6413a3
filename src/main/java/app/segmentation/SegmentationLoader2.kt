package app.segmentation

import android.app.Application
import android.graphics.Bitmap
import io.reactivex.Observable
import segmentation.MaskSegmenter

/**
 * The segmentation screen's mask source: segments through [MaskSegmenter] (one run per key, the
 * mask cached as a PNG) and hands its results on in this package's form.
 */
class SegmentationLoader2(application: Application) {

    private val maskSegmenter = MaskSegmenter(application)

    fun setBitmap(bitmap: Bitmap?, maskBitmapFileKey: String) {
        maskSegmenter.segment(bitmap, maskBitmapFileKey)
    }

    fun observe(): Observable<SegmentationResult> {
        return maskSegmenter.results.map {
            when (it) {
                is segmentation.SegmentationResult.Progress -> SegmentationResult.Progress(it.progress)
                is segmentation.SegmentationResult.Success -> SegmentationResult.Completed(it.segmentedBitmap, it.maskFilePath)
                is segmentation.SegmentationResult.Failure -> SegmentationResult.Failed(it.throwable)
            }
        }
    }

    fun destroy() {
        maskSegmenter.dispose()
    }
}
