/*
 * Builds a stream of CombinedState for one background by pairing the segmentation stream with that
 * background's download stream.
 */
package background.segmentation

import app.background3.BackgroundRequestFactory
import app.files.CombinedResponse
import com.elvalia.segmentationuilib.views.background.japper.BackgroundItem
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import app.segmentation.SegmentationLoader2
import app.segmentation.SegmentationResult

class CombinedStateLoader(
    private val segmentationLoader: SegmentationLoader2,
    private val backgroundsDataDownloader: BackgroundRequestFactory,
) {

    fun loadCombinedState(
        backgroundItem: BackgroundItem
    ): Observable<BackgroundState.CombinedState> {
        // combineLatest emits nothing until both sources have emitted once, then emits a new state
        // on each emission from either, reusing the other's latest value; an error from either
        // source ends the stream.
        return Observable.combineLatest(
            segmentationLoader.observe(),
            // The file box streams in RxJava 3; its Flowable is taken over as a Reactive Streams publisher.
            Flowable.fromPublisher(backgroundsDataDownloader.createRequest(backgroundItem)).toObservable(),
            CombineFunction(backgroundItem)
        )
    }

    /**
     * Being inner, each instance holds a reference to the enclosing loader, though apply only uses
     * the captured item.
     */
    inner class CombineFunction(
        private val backgroundItem: BackgroundItem
    ) : BiFunction<SegmentationResult, CombinedResponse, BackgroundState.CombinedState> {
        override fun apply(
            segmentationResult: SegmentationResult,
            fileBoxResponse: CombinedResponse
        ): BackgroundState.CombinedState {
            return BackgroundState.CombinedState(
                backgroundItem,
                segmentationResult,
                fileBoxResponse
            )
        }
    }
}
