/*
 * Turns each segmentation update into a new ResultState tied to one background item, while errors
 * and completion from the loader pass through unchanged.
 */
package background.segmentation

import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import io.reactivex.Observable
import app.segmentation.SegmentationLoader2

class ResultStateMapper(
    private val segmentationLoader: SegmentationLoader2,
) {
    fun loadResultState(
        backgroundItem: BackgroundItem
    ): Observable<BackgroundState.ResultState> {
        return segmentationLoader
            .observe()
            .map {
                BackgroundState.ResultState(
                    backgroundItem,
                    it,
                )
            }
    }
}
