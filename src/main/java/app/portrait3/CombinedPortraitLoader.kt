package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import app.files.CombinedResponse
import kz.m_2
import app.portrait.upload.PortraitFileLoader
import pz.b_2
import segmentation2.PortraitMaskProcessor
import segmentation2.SegmentationResult

class CombinedPortraitLoader(
    private val segmentationLoader: PortraitMaskProcessor,
    private val portraitDataDownloader: PortraitFileLoader
) {
    /**
     * Segmentation results and the download responses for this item feed CombineFunction, so every
     * state carries one of each.
     */
    fun observeCombinedPortrait(portraitItem: PortraitItem): m_2<PortraitLoadResult.CombinedState> {
        return m_2.j(
            segmentationLoader.resultStream,
            portraitDataDownloader.loadPortrait(portraitItem).A(),
            CombineFunction(portraitItem)
        )
    }

    /**
     * Holds only the item, so every pairing it builds is bound to that same item.
     */
    inner class CombineFunction(private val portraitItem: PortraitItem) :
        b_2<SegmentationResult, CombinedResponse, PortraitLoadResult.CombinedState> {
        override fun apply(
            segmentationResult: SegmentationResult,
            fileBoxResponse: CombinedResponse
        ): PortraitLoadResult.CombinedState {
            return PortraitLoadResult.CombinedState(
                portraitItem = portraitItem,
                segmentationResult = segmentationResult,
                fileBoxMultiResponse = fileBoxResponse
            )
        }
    }
}
