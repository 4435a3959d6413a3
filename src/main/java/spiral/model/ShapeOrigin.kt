/*
 * Holds a Shape together with an Origin in read-only properties.
 */
package spiral.model

import com.elvalia.segmentationuilib.views.main.model.Origin
import com.elvalia.segmentationuilib.views.spiral.japper.Shape

class ShapeOrigin(
    val shape: Shape,
    val origin: Origin
)
