package dripprocessor

import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.view.drip.japper.BralaNia
import dripdata.DripLoadState
import io.reactivex.Observable

/**
 * The "none" drip: every segmentation result becomes a completed state.
 */
class DefaultDripProcessor(private val segmentationLoader: SegmentationProcessor) {

    fun process(drip: BralaNia): Observable<DripLoadState> {
        return segmentationLoader.getResultStream().map { DripLoadState.CompletedState(drip, it) }
    }
}
