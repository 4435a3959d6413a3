/*
 * Turns each segmentation update into a new SegmentedState tied to one background item, while
 * errors and completion from the loader pass through unchanged.
 */
package background.segmentation

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import io.reactivex.Observable
import app.segmentation.SegmentationLoader2

class SegmentedStateMapper(
    private val segmentationLoader: SegmentationLoader2,
) {
    fun loadSegmentedState(
        backgroundItem: BackgroundItem
    ): Observable<BackgroundState.SegmentedState> {
        return segmentationLoader
            .observe()
            .map {
                BackgroundState.SegmentedState(
                    backgroundItem,
                    it,
                )
            }
    }
}
