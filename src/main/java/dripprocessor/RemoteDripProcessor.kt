package dripprocessor

import app.files.CombinedResponse
import app.segmentation2.SegmentationProcessor
import app.segmentation2.SegmentationResult
import com.elvalia.imagedriplib.view.drip.japper.DripStyle
import drip2.DripFileLoader
import dripdata.DripLoadState
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * A remote drip: the latest segmentation result paired with the latest download state of its
 * files. Nothing is emitted until both sides have emitted once.
 */
class RemoteDripProcessor(
    private val segmentationLoader: SegmentationProcessor,
    private val dripFileLoader: DripFileLoader
) {

    fun process(drip: DripStyle): Observable<DripLoadState> {
        return Observable.combineLatest(
            segmentationLoader.getResultStream(),
            // The file box is on RxJava 3; its Flowable is a Reactive Streams publisher.
            Observable.fromPublisher(dripFileLoader.loadDripFiles(drip)),
            BiFunction<SegmentationResult, CombinedResponse, DripLoadState> { segmentationResult, response ->
                DripLoadState.FileBoxState(drip, segmentationResult, response)
            }
        )
    }
}
