package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import kz.m_2
import segmentation2.PortraitMaskProcessor

class SegmentedPortraitMapper(private val segmentationLoader: PortraitMaskProcessor) {
    /**
     * Each segmentation result is wrapped with the given item as a SegmentedState.
     */
    fun observeSegmentedPortrait(portraitItem: PortraitItem): m_2<PortraitLoadResult.SegmentedState> {
        return segmentationLoader.resultStream.M {
            PortraitLoadResult.SegmentedState(portraitItem, it)
        }
    }
}
