/*
 * Answers the empty state with one success value holding no layers, without a loading value first.
 */
package app.galralix

import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.Resource
import io.reactivex.Observable

class EmptyShapeLoader {
    fun load(shapeResult: ShapeState.EmptyState): Observable<Resource<ShapeLayers>> {
        return Observable.just(Resource.success(ShapeLayers(arrayListOf())))
    }
}
