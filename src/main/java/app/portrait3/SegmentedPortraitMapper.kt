/*
 * Wraps every segmentation result for a portrait in a SegmentedState, so its progress and flags
 * follow the segmentation result alone.
 */
package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import io.reactivex.Observable
import segmentation2.PortraitMaskProcessor

class SegmentedPortraitMapper(private val segmentationLoader: PortraitMaskProcessor) {
    fun observeSegmentedPortrait(portraitItem: PortraitItem): Observable<PortraitLoadResult.SegmentedState> {
        return segmentationLoader.resultStream.map {
            PortraitLoadResult.SegmentedState(portraitItem, it)
        }
    }
}
