/*
 * Wraps every segmentation result for a background item in a SegmentingState, whose flags and
 * progress follow that result directly.
 */
package app.background

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import app.segmentation2.SegmentationProcessor
import io.reactivex.Observable

class SegmentingStateMapper(private val segmentationLoader: SegmentationProcessor) {

    fun observeSegmentingState(backgroundItem: BackgroundItem): Observable<BackgroundItemState.SegmentingState> {
        return segmentationLoader.getResultStream().map { BackgroundItemState.SegmentingState(backgroundItem, it) }
    }
}
