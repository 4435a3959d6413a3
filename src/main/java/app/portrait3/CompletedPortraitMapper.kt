/*
 * Wraps every segmentation result for a portrait in a CompletedState, whose flags report finished
 * and 100 percent whatever the result holds.
 */
package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import io.reactivex.Observable
import segmentation2.PortraitMaskProcessor

class CompletedPortraitMapper(private val segmentationLoader: PortraitMaskProcessor) {
    fun observeCompletedPortrait(portraitItem: PortraitItem): Observable<PortraitLoadResult.CompletedState> {
        return segmentationLoader.resultStream.map {
            PortraitLoadResult.CompletedState(portraitItem, it)
        }
    }
}
