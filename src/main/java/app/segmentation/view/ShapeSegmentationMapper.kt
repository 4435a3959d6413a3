/*
 * Turns the segmentation loader's stream into ProcessingState values for one shape, without any
 * download state, so progress and flags reflect segmentation alone.
 */
package app.segmentation.view

import app.segmentation.SegmentationLoader2
import com.elvalia.segmentationuilib.views.spiral.japper.Shape
import io.reactivex.Observable

internal class ShapeSegmentationMapper(
    private val segmentationLoader: SegmentationLoader2
) {

    fun observeShape(
        shape: Shape
    ): Observable<ShapeState.ProcessingState> {
        // maps each segmentation result to a processing state of the shape
        return segmentationLoader.observe()
            .map {
                ShapeState.ProcessingState(
                    shape, it
                )
            }
    }
}
