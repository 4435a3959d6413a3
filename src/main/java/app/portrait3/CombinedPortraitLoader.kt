/*
 * Builds a single load-state stream for one portrait by pairing the latest segmentation result
 * with the latest download response for that item. CombineFunction wraps each pair in a
 * CombinedState that also carries the item.
 */
package app.portrait3

import com.elvalia.portraitlib.view.portrait.japper.PortraitItem
import app.files.CombinedResponse
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.portrait.upload.PortraitFileLoader
import segmentation2.PortraitMaskProcessor
import segmentation2.SegmentationResult

class CombinedPortraitLoader(
    private val segmentationLoader: PortraitMaskProcessor,
    private val portraitDataDownloader: PortraitFileLoader
) {
    fun observeCombinedPortrait(portraitItem: PortraitItem): Observable<PortraitLoadResult.CombinedState> {
        // combineLatest emits nothing until both sources have emitted once. After that, every new
        // value from either side is paired with the other side's latest value, and an error from
        // either source ends the stream.
        return Observable.combineLatest(
            segmentationLoader.resultStream,
            Flowable.fromPublisher(portraitDataDownloader.loadPortrait(portraitItem)).toObservable(),
            CombineFunction(portraitItem)
        )
    }

    inner class CombineFunction(private val portraitItem: PortraitItem) :
        BiFunction<SegmentationResult, CombinedResponse, PortraitLoadResult.CombinedState> {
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
