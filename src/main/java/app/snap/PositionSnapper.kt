/*
 * Adjusts a drag so that the center or edges of a text rectangle snap to the center or edges of
 * the container view when they come within threshold. snap maps the rectangle into view space
 * through its own matrix and the container's image matrix, then picks an offset per axis. It
 * notifies listeners when center snapping toggles and returns the offset divided by the image
 * scale. The snap flags persist between calls, so toggles are detected relative to the previous
 * call.
 */
package app.snap

import android.graphics.Matrix
import android.graphics.RectF
import app.textsticker.Translate
import app.textsticker.copy
import app.textsticker.getScaleX
import com.elvalia.texteditorlib.sticker.StickerContainerData

/**
 * threshold is compared in the same space as containerData.viewRect.
 */
class PositionSnapper(val threshold: Int) {

    /**
     * True only while the last call snapped to the view center on this axis; edge snaps leave it
     * false.
     */
    private var snappedX = false
    private var snappedY = false

    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    private var snapXListener: ((Boolean) -> Unit)? = null
    private var snapYListener: ((Boolean) -> Unit)? = null

    /**
     * Reused across calls as the mapRect destination instead of allocating a new RectF.
     */
    private var textBounds = RectF()

    fun snap(
        textRectF: RectF,
        textMatrix: Matrix,
        containerData: StickerContainerData,
        dx: Float,
        dy: Float
    ): Translate {

        val matrixCopy = textMatrix.copy()
        matrixCopy.postConcat(containerData.imageMatrix)
        // textBounds now lies in the container view's coordinates, the same space as viewRect and
        // threshold.
        matrixCopy.mapRect(textBounds, textRectF)

        // Previous snap states, to notify listeners only when they change
        val wasSnappedX = snappedX
        val wasSnappedY = snappedY

        when {
            // The center is tested before the edges, so it wins when both are in range. Example:
            // view center x 500, threshold 10, text center 495, dx 3 gives 498, which lies in
            // (490, 510), so offsetX becomes 5 and dx is discarded.
            textBounds.centerX() + dx < containerData.viewRect.centerX() + threshold && textBounds.centerX() + dx > containerData.viewRect.centerX() - threshold -> {
                offsetX = containerData.viewRect.centerX() - textBounds.centerX()
                snappedX = true
            }
            // Edge snaps move the text but set snappedX to false, so listeners hear only about
            // center snapping.
            textBounds.left + dx < containerData.viewRect.left + threshold && textBounds.left + dx > containerData.viewRect.left - threshold -> {
                offsetX = containerData.viewRect.left - textBounds.left
                snappedX = false
            }
            textBounds.right + dx < containerData.viewRect.right + threshold && textBounds.right + dx > containerData.viewRect.right - threshold -> {
                offsetX = containerData.viewRect.right - textBounds.right
                snappedX = false
            }
            else -> {
                // Outside every band, the raw drag delta passes through unchanged.
                offsetX = dx
                snappedX = false
            }
        }
        when {
            textBounds.centerY() + dy < containerData.viewRect.centerY() + threshold && textBounds.centerY() + dy > containerData.viewRect.centerY() - threshold -> {
                offsetY = containerData.viewRect.centerY() - textBounds.centerY()
                snappedY = true
            }
            textBounds.top + dy < containerData.viewRect.top + threshold && textBounds.top + dy > containerData.viewRect.top  - threshold -> {
                offsetY = containerData.viewRect.top - textBounds.top
                snappedY = false
            }
            textBounds.bottom + dy < containerData.viewRect.bottom + threshold && textBounds.bottom + dy > containerData.viewRect.bottom - threshold -> {
                offsetY = containerData.viewRect.bottom - textBounds.bottom
                snappedY = false
            }
            else -> {
                offsetY = dy
                snappedY = false
            }
        }
        // Fires only on change, e.g. true once on entering the center band and false once on
        // leaving it.
        if (snappedX != wasSnappedX) {
            snapXListener?.invoke(snappedX)
        }
        if (snappedY != wasSnappedY) {
            snapYListener?.invoke(snappedY)
        }
        // Offsets were computed in view space. Example: offsetX 20 with scale 2 returns 10, and
        // offsetY is divided by the same x scale.
        val scale = containerData.imageMatrix.getScaleX()
        return Translate(offsetX / scale, offsetY / scale)
    }

    /**
     * Replaces any earlier listener, so only one is held per axis.
     */
    fun setOnSnapXListener(onSnapXListener: (Boolean) -> Unit) {
        snapXListener = onSnapXListener
    }

    fun setOnSnapYListener(onSnapYListener: (Boolean) -> Unit) {
        snapYListener = onSnapYListener
    }

}
