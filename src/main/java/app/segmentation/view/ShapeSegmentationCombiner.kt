/*
 * Pairs a shape's segmentation progress with its file download state. observeShape joins the
 * loader's segmentation stream with the mapper's upload stream for that shape.
 * ShapeFileBoxCombiner wraps each latest pair of values into a CompletedState.
 */
package app.segmentation.view

import app.files.CombinedResponse
import app.segmentation.SegmentationLoader2
import app.segmentation.SegmentationResult
import com.elvalia.segmentationuilib.views.spiral.japper.Shape
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import shapes.ShapeLayerMapper

internal class ShapeSegmentationCombiner(
    private val segmentationLoader: SegmentationLoader2,
    private val shapesDataDownloader: ShapeLayerMapper,
) {

    fun observeShape(
        shape: Shape
    ): Observable<ShapeState.CompletedState> {

        val source1 = segmentationLoader.observe()
        // uploadShape returns a Publisher, so it goes through Flowable to become an Observable
        // that combineLatest can take.
        val source2 = Flowable.fromPublisher(shapesDataDownloader.uploadShape(shape)).toObservable()

        // combines the latest segmentation result with the latest shape file state
        return Observable.combineLatest(
            source1,
            source2,
            ShapeFileBoxCombiner(shape)
        )
    }

    /**
     * Holds the requested shape so that every emitted state carries it alongside the two results.
     */
    private inner class ShapeFileBoxCombiner(private val shape: Shape) :
        BiFunction<SegmentationResult, CombinedResponse, ShapeState.CompletedState> {
        override fun apply(
            segmentationResult: SegmentationResult,
            fileBoxResponse: CombinedResponse
        ): ShapeState.CompletedState {
            return ShapeState.CompletedState(
                shape4 = shape,
                segmentationResult3 = segmentationResult,
                fileBoxMultiResponse = fileBoxResponse
            )
        }
    }

}
