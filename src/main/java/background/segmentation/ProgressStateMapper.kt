/*
 * Turns each segmentation update into a new ProgressState tied to one background item, while
 * errors and completion from the loader pass through unchanged.
 */
package background.segmentation

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import io.reactivex.Observable
import app.segmentation.SegmentationLoader2

class ProgressStateMapper(
    private val segmentationLoader: SegmentationLoader2,
) {
    fun loadProgressState(
        backgroundItem: BackgroundItem
    ): Observable<BackgroundState.ProgressState> {
        return segmentationLoader
            .observe()
            .map {
                BackgroundState.ProgressState(
                    backgroundItem,
                    it,
                )
            }
    }
}
