/*
 * Adds two-finger geometry to the base detector. updateStates turns the first two pointers of the
 * previous and current events into delta vectors from pointer 0 to pointer 1, which subclasses use
 * for angles. isOnEdge tells whether either finger lies within the system edge slop of the screen
 * border.
 */
package gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.annotation.CallSuper

abstract class TwoFingerGestureDetector(context: Context) : BaseGestureDetector(context) {

    private val edgeSlop: Float = ViewConfiguration.get(context).scaledEdgeSlop.toFloat()

    protected var maxX = 0f
    protected var maxY = 0f

    protected var prevDeltaX = 0f
    protected var prevDeltaY = 0f
    protected var currDeltaX = 0f
    protected var currDeltaY = 0f

    protected var initialX = 0f
    protected var initialY = 0f

    @CallSuper
    override fun updateStates(curr: MotionEvent) {
        super.updateStates(curr)

        // With fewer than two pointers, the deltas keep their last values.
        if (curr.pointerCount < 2) return

        prevEvent?.let { prev ->
            if (prev.pointerCount >= 2) {
                initialX = -1f
                initialY = -1f


                val px0 = prev.getX(0)
                val py0 = prev.getY(0)
                val px1 = prev.getX(1)
                val py1 = prev.getY(1)
                prevDeltaX = px1 - px0
                prevDeltaY = py1 - py0

                val cx0 = curr.getX(0)
                val cy0 = curr.getY(0)
                val cx1 = curr.getX(1)
                val cy1 = curr.getY(1)
                currDeltaX = cx1 - cx0
                currDeltaY = cy1 - cy0
            }
        }
    }

    protected fun isOnEdge(event: MotionEvent): Boolean {
        val dm = context.resources.displayMetrics

        // The screen bounds are re-read on every call, so they reflect the current display
        // metrics.
        maxX = dm.widthPixels - edgeSlop
        maxY = dm.heightPixels - edgeSlop

        val x = event.rawX
        val y = event.rawY

        // Pointer 1's raw position is rebuilt by adding pointer 0's raw-minus-local offset to its
        // local coordinates. With one pointer the helpers return 0, which lies below any positive
        // edgeSlop and so counts as an edge.
        val adjX1 = getAdjustedX(event, 1)
        val adjY1 = getAdjustedY(event, 1)

        val isOnEdge: Boolean = x < edgeSlop || y < edgeSlop || x > maxX || y > maxY
        val isOnEdge2: Boolean = adjX1 < edgeSlop || adjY1 < edgeSlop || adjX1 > maxX || adjY1 > maxY

        return isOnEdge || isOnEdge2
    }

    companion object {
        private fun getAdjustedX(event: MotionEvent, index: Int): Float {
            val offsetX = event.rawX - event.x
            return if (index < event.pointerCount) {
                event.getX(index) + offsetX
            } else {
                0f
            }
        }

        private fun getAdjustedY(event: MotionEvent, index: Int): Float {
            val offsetY = event.rawY - event.y
            return if (index < event.pointerCount) {
                event.getY(index) + offsetY
            } else {
                0f
            }
        }
    }
}
