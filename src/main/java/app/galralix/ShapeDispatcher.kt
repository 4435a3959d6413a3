/*
 * Routes a shape state to the loader for its kind: processing to assets, completed to files, empty
 * to an empty result. The three loaders are built once per dispatcher and reused.
 */
package app.galralix

import android.content.Context
import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

class ShapeDispatcher(private val context: Context) {

    private val assetLoader = AssetShapeLoader(context)
    private val fileLoader = FileShapeLoader(context)
    private val emptyLoader = EmptyShapeLoader()

    fun load(shapeState: ShapeState?): Observable<Resource<ShapeLayers>> {
        return when (shapeState) {
            is ShapeState.ProcessingState -> assetLoader.load(shapeState)
            is ShapeState.CompletedState -> fileLoader.load(shapeState)
            is ShapeState.EmptyState -> emptyLoader.load(shapeState)
            // A null state throws at call time instead of as an Observable error.
            null -> throw IllegalArgumentException("Can not handle this shape result. $shapeState")
        }
    }

}
