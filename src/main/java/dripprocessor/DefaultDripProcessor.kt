package dripprocessor

import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import dripdata.DripLoadState
import io.reactivex.Observable

/**
 * The "none" drip: every segmentation result becomes a completed state.
 */
class DefaultDripProcessor(private val segmentationLoader: SegmentationProcessor) {

    fun process(drip: DripStyle): Observable<DripLoadState> {
        return segmentationLoader.getResultStream().map { DripLoadState.CompletedState(drip, it) }
    }
}
