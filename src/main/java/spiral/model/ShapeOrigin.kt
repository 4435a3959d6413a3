package spiral.model

import com.elvalia.segmentationuilib.views.main.model.Origin
import com.elvalia.segmentationuilib.views.spiral.japper.Shape

/**
 * Pairs a Shape with its Origin; both are fixed at construction.
 */
class ShapeOrigin(
    private val shape: Shape,
    private val origin: Origin
) {
    fun getShape() = shape
    fun getOrigin() = origin
}
