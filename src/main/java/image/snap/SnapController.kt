/*
 * Adjusts a drag translation on a Matrix so the mapped image rect snaps to a border rect's center
 * or edges when it comes within threshold units of them. snap() works out a separate offset for
 * each axis from the current mapped bounds and the proposed delta. It notifies the X and Y
 * listeners only when the center-snap state changes from the previous call, then post-translates
 * the matrix.
 */
package image.snap

import android.graphics.Matrix
import android.graphics.RectF

class SnapController(private val threshold: Int) {

    private var snappedX = false
    private var snappedY = false

    private var offsetX = 0.0f
    private var offsetY = 0.0f

    private var snapXListener: ((Boolean) -> Unit)? = null
    private var snapYListener: ((Boolean) -> Unit)? = null

    private val rect = RectF()

    fun setSnapXListener(onSnapXListener: (Boolean) -> Unit) {
        snapXListener = onSnapXListener
    }

    fun setSnapYListener(onSnapYListener: (Boolean) -> Unit) {
        snapYListener = onSnapYListener
    }

    fun snap(originalBitmapRect: RectF, matrix: Matrix, borderRect: RectF, dx: Float, dy: Float) {

        // Reuses the single rect field to hold the bitmap's current mapped bounds, taken before
        // this call's translation is applied.
        matrix.mapRect(rect, originalBitmapRect)

        // Only snapping to the center counts as snapped for the listeners
        val newSnappedX: Boolean
        val newSnappedY: Boolean

        // Center is tested first, so it wins over an edge that is also in range, and the bounds
        // are strict. With threshold 10, border centerX 500, rect centerX 480 and dx 15, 495 lies
        // in (490, 510), so offsetX becomes 20 and the centers land exactly.
        if (rect.centerX() + dx < borderRect.centerX() + threshold && rect.centerX() + dx > borderRect.centerX() - threshold) {

            offsetX = borderRect.centerX() - rect.centerX()
            newSnappedX = true

        } else if (rect.left + dx < borderRect.left + threshold && rect.left + dx > borderRect.left - threshold) {

            offsetX = borderRect.left - rect.left
            newSnappedX = false

        } else if (rect.right + dx < borderRect.right + threshold && rect.right + dx > borderRect.right - threshold) {

            offsetX = borderRect.right - rect.right
            newSnappedX = false

        } else {

            // No target is in range, so the drag delta passes through unchanged.
            offsetX = dx
            newSnappedX = false
        }


        if (rect.centerY() + dy < borderRect.centerY() + threshold && rect.centerY() + dy > borderRect.centerY() - threshold) {

            offsetY = borderRect.centerY() - rect.centerY()
            newSnappedY = true

        } else if (rect.top + dy < borderRect.top + threshold && rect.top + dy > borderRect.top - threshold) {

            offsetY = borderRect.top - rect.top
            newSnappedY = false

        } else if (rect.bottom + dy < borderRect.bottom + threshold && rect.bottom + dy > borderRect.bottom - threshold) {

            offsetY = borderRect.bottom - rect.bottom
            newSnappedY = false

        } else {

            offsetY = dy
            newSnappedY = false
        }

        // Compared against the previous call's state before it is overwritten below, so listeners
        // hear only transitions.
        if (newSnappedX != snappedX) {
            snapXListener?.invoke(
                newSnappedX
            )
        }

        if (newSnappedY != snappedY) {
            snapYListener?.invoke(
                newSnappedY
            )
        }

        snappedX = newSnappedX
        snappedY = newSnappedY

        // postTranslate applies the offset after the matrix's existing transform, in the same
        // mapped coordinates as the rects compared above.
        matrix.postTranslate(offsetX, offsetY)
    }
}
