package spiralitems

import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.views.main.model.Origin
import spiral.model.ShapeOrigin

/**
 * One shape of the spiral list: the shape, its load state once picked, and whether it is selected.
 */
class SpiralItemViewState(
    val shapeOrigin: ShapeOrigin,
    var shapeState: ShapeState?,
    var isSelected: Boolean
) {
    val origin: Origin
        get() = shapeOrigin.origin

    fun updateShapeState(shapeState: ShapeState) {
        this.shapeState = shapeState
    }

    /**
     * Asset icons are read from the app's assets, remote ones already carry their full URL.
     */
    fun getIconUrl(): String {
        val iconPath = shapeOrigin.shape.iconPath.orEmpty()
        return if (origin == Origin.ASSET) "file:///android_asset/$iconPath" else iconPath
    }

    fun isLoading(): Boolean = isSelected && shapeState?.isLoading == true
}
