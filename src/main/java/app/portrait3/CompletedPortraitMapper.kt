package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import kz.m_2
import segmentation2.PortraitMaskProcessor

class CompletedPortraitMapper(private val segmentationLoader: PortraitMaskProcessor) {
    /**
     * Each result is wrapped as a CompletedState, which reports completed whatever the result
     * holds.
     */
    fun observeCompletedPortrait(portraitItem: PortraitItem): m_2<PortraitLoadResult.CompletedState> {
        return segmentationLoader.resultStream.M {
            PortraitLoadResult.CompletedState(portraitItem, it)
        }
    }
}
