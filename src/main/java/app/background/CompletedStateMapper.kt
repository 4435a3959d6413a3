/*
 * Wraps each segmentation result for a background item in a CompletedState, which reports done and
 * full progress no matter what the result holds.
 */
package app.background

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import app.segmentation2.SegmentationProcessor
import io.reactivex.Observable

class CompletedStateMapper(
    private val segmentationLoader: SegmentationProcessor,
) {

    fun observeCompletedState(backgroundItem: BackgroundItem): Observable<BackgroundItemState.CompletedState> {
        return segmentationLoader.getResultStream().map { BackgroundItemState.CompletedState(backgroundItem, it) }
    }
}
