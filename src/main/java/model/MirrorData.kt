package model

import android.graphics.Matrix
import android.graphics.RectF
import com.elvalia.imagemirrorlib.data.MirrorWay
import com.elvalia.imagemirrorlib.data.Orientation

/**
 * A mirror layout: tiles split the view along [orientation], each tile splits into regions
 * across the other axis, and each region draws the photo (flipped as the region says).
 */
class MirrorData(
    val orientation: Orientation,
    val tiles: ArrayList<MirrorTile>,
    val overlayResId: Int? = null
)

/**
 * One strip of the layout. WAY_B tiles are flipped along the mirror's axis, so a drag moves them
 * the opposite way on screen.
 */
class MirrorTile(val way: MirrorWay, val regions: List<TileRegion>) {

    val rect = RectF()

    var orientation: Orientation = Orientation.VERTICAL

    fun shiftX(distance: Float) {
        // Offsets are kept in the unflipped photo's frame. The view shifts the two ways by opposite
        // distances, so after the sign every region gets the same offset and the layout stays
        // symmetric.
        val sign = if (way == MirrorWay.WAY_B) -1f else 1f
        regions.forEach {
            it.offsetX += distance * sign
            it.computeMatrix()
        }
    }

    fun shiftY(distance: Float) {
        val sign = if (way == MirrorWay.WAY_B) -1f else 1f
        regions.forEach {
            it.offsetY += distance * sign
            it.computeMatrix()
        }
    }
}

/**
 * Part of a tile that shows the photo centre-cropped into [rect], slid by the offsets, flipped by
 * [flipX]/[flipY]. A non-zero [perspective] tilts the region as if folded about [axis]: positive
 * widens the outer edge, negative the edge at the mirror line.
 */
class TileRegion(
    val flipX: Boolean,
    val flipY: Boolean,
    val axis: Orientation = Orientation.HORIZONTAL,
    val perspective: Float = 0f
) {

    val rect = RectF()

    val sourceRect = RectF()

    val matrix = Matrix()

    var offsetX = 0f

    var offsetY = 0f

    fun fitTo(bounds: RectF) {
        sourceRect.set(bounds)
    }

    fun computeMatrix() {
        matrix.reset()
        if (sourceRect.isEmpty || rect.isEmpty) return
        val scale = maxOf(rect.width() / sourceRect.width(), rect.height() / sourceRect.height())
        // The photo may slide only as far as the cropped margin, so the region never shows a gap.
        val marginX = ((sourceRect.width() * scale - rect.width()) / 2).coerceAtLeast(0f)
        val marginY = ((sourceRect.height() * scale - rect.height()) / 2).coerceAtLeast(0f)
        offsetX = offsetX.coerceIn(-marginX, marginX)
        offsetY = offsetY.coerceIn(-marginY, marginY)
        matrix.setTranslate(-sourceRect.centerX(), -sourceRect.centerY())
        matrix.postScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
        matrix.postScale(if (flipX) -1f else 1f, if (flipY) -1f else 1f)
        matrix.postTranslate(rect.centerX(), rect.centerY())
        if (perspective != 0f) {
            matrix.postConcat(createPerspective())
        }
    }

    /**
     * Maps the region onto a trapezoid that still covers it: one edge keeps its length, the
     * opposite edge grows by [perspective] of the region's size. Flipped regions get the mirrored
     * trapezoid, so the layout stays symmetric.
     */
    private fun createPerspective(): Matrix {
        val l = rect.left
        val t = rect.top
        val r = rect.right
        val b = rect.bottom
        val src = floatArrayOf(l, t, r, t, r, b, l, b)
        val dst: FloatArray
        if (axis == Orientation.HORIZONTAL) {
            val grow = Math.abs(perspective) * rect.height() / 2
            // The edge away from the mirror line is the left one unless the region is flipped.
            val wideLeft = (perspective > 0) != flipX
            dst = if (wideLeft) {
                floatArrayOf(l, t - grow, r, t, r, b, l, b + grow)
            } else {
                floatArrayOf(l, t, r, t - grow, r, b + grow, l, b)
            }
        } else {
            val grow = Math.abs(perspective) * rect.width() / 2
            val wideTop = (perspective > 0) != flipY
            dst = if (wideTop) {
                floatArrayOf(l - grow, t, r + grow, t, r, b, l, b)
            } else {
                floatArrayOf(l, t, r, t, r + grow, b, l - grow, b)
            }
        }
        val perspectiveMatrix = Matrix()
        perspectiveMatrix.setPolyToPoly(src, 0, dst, 0, 4)
        return perspectiveMatrix
    }
}
