package dripprocessor

import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import dripdata.DripLoadState
import io.reactivex.Observable

/**
 * A drip from the assets needs only the segmentation: one state per segmentation result.
 */
class AssetDripProcessor(private val segmentationLoader: SegmentationProcessor) {

    fun process(drip: DripStyle): Observable<DripLoadState> {
        return segmentationLoader.getResultStream().map { DripLoadState.SegmentingState(drip, it) }
    }
}
