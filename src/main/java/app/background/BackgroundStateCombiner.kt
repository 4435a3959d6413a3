/*
 * Joins the shared segmentation result stream with the download stream for one background item. It
 * emits a fresh FileBoxState whenever either side changes.
 */
package app.background

import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import app.background.files.BackgroundFileLoader
import app.files.CombinedResponse
import app.segmentation2.SegmentationProcessor
import app.segmentation2.SegmentationResult
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class BackgroundStateCombiner(
    private val segmentationLoader: SegmentationProcessor,
    private val backgroundsDataDownloader: BackgroundFileLoader
) {

    fun combineStates(backgroundItem: BackgroundItem): Observable<BackgroundItemState.FileBoxState> {
        // combineLatest emits nothing until both sources have emitted once, then pairs each new
        // value with the other source's latest. An error from either source ends the combined
        // stream.
        return Observable.combineLatest(
            segmentationLoader.getResultStream(),
            // The file box is on RxJava 3; its Flowable is a Reactive Streams publisher.
            Observable.fromPublisher(backgroundsDataDownloader.loadFiles(backgroundItem)),
            StateCombiner(backgroundItem = backgroundItem)
        )
    }

    inner class StateCombiner(
        private val backgroundItem: BackgroundItem
    ) :
        BiFunction<SegmentationResult, CombinedResponse, BackgroundItemState.FileBoxState> {
        /**
         * Only wraps the pair; all progress and status logic lives in FileBoxState.
         */
        override fun apply(
            segmentationResult: SegmentationResult,
            fileBoxResponse: CombinedResponse
        ): BackgroundItemState.FileBoxState {
            return BackgroundItemState.FileBoxState(
                backgroundItem,
                segmentationResult,
                fileBoxResponse
            )
        }
    }
}
