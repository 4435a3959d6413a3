/*
 * Pairs a layer bitmap with its draw order and owning shape, with one subclass for asset-sourced
 * and one for file-sourced layers. Each subclass overrides order and bitmap to return its own
 * constructor values, which match those passed to the base.
 */
package app.galralix

import android.graphics.Bitmap
import com.elvalia.segmentationuilib.views.spiral.japper.Shape

sealed class ShapeLayer(open val order: Int, open val bitmap: Bitmap?, val shape: Shape) {

    class AssetShapeLayer(
        val layerOrder: Int,
        val layerBitmap: Bitmap?,
        val layerShape: Shape
    ) : ShapeLayer(layerOrder, layerBitmap, layerShape) {
        override val order: Int
            get() = layerOrder

        override val bitmap: Bitmap?
            get() = layerBitmap
    }

    class FileShapeLayer(
        val layerOrder: Int,
        val layerBitmap: Bitmap?,
        val layerShape: Shape
    ) : ShapeLayer(layerOrder, layerBitmap, layerShape) {
        override val order: Int
            get() = layerOrder

        override val bitmap: Bitmap?
            get() = layerBitmap
    }
}
