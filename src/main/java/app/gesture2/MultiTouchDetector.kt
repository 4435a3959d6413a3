/*
 * Extends the base detector with the vector between the first two pointers in the previous and
 * current events, and with a check for touches near the screen edges. updateStates refreshes the
 * vectors only when both events have at least two pointers. Otherwise the old values stay in
 * place. isEdgeTouch works in screen coordinates and uses the system edge slop as the margin.
 */
package app.gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration

abstract class MultiTouchDetector(context: Context) : BaseGestureDetector(context) {

    val edgeSlop = ViewConfiguration.get(context).scaledEdgeSlop.toFloat()

    var prevDx = 0f
    var prevDy = 0f
    var currDx = 0f
    var currDy = 0f

    var pointerIdA = 0f
    var pointerIdB = 0f

    var maxX = 0f
    var maxY = 0f

    override fun updateStates(curr: MotionEvent) {
        super.updateStates(curr)

        if (curr.pointerCount < 2) return
        val prevEvent = prevEvent ?: return
        if (prevEvent.pointerCount < 2) return

        pointerIdA = -1f
        pointerIdB = -1f

        val px0 = prevEvent.getX(0)
        val py0 = prevEvent.getY(0)
        val px1 = prevEvent.getX(1)
        val py1 = prevEvent.getY(1)
        // Gives the vector from pointer 0 to pointer 1; for example, pointers at (10,20) and
        // (40,60) give dx 30 and dy 40.
        prevDx = px1 - px0
        prevDy = py1 - py0

        val cx0 = curr.getX(0)
        val cy0 = curr.getY(0)
        val cx1 = curr.getX(1)
        val cy1 = curr.getY(1)
        currDx = cx1 - cx0
        currDy = cy1 - cy0
    }

    companion object {
        fun getPointerX(event: MotionEvent, index: Int): Float {
            // rawX and x describe the first pointer, so their difference is the view's screen
            // offset. Adding it to another pointer's local position estimates that pointer's
            // screen position. A missing index gives 0.
            val offset = event.rawX - event.x
            if (index < event.pointerCount) return event.getX(index) + offset

            return 0f
        }

        fun getPointerY(event: MotionEvent, index: Int): Float {
            val offset = event.rawY - event.y
            if (index < event.pointerCount) return event.getY(index) + offset
            return 0f
        }
    }

    fun isEdgeTouch(event: MotionEvent): Boolean {
        val displayMetrics = mContext.resources.displayMetrics
        // Sets the far margins from the current display size. For example, a width of 1080 and a
        // slop of 24 give maxX 1056.
        maxX = displayMetrics.widthPixels - edgeSlop
        maxY = displayMetrics.heightPixels - edgeSlop

        val x0 = event.rawX
        val y0 = event.rawY
        val x1 = getPointerX(event, 1)
        val y1 = getPointerY(event, 1)

        val p0Edge = x0 < edgeSlop || y0 < edgeSlop || x0 > maxX || y0 > maxY
        // The second pointer reads as 0 when absent, which falls below edgeSlop and so counts as
        // an edge touch.
        val p1Edge = x1 < edgeSlop || y1 < edgeSlop || x1 > maxX || y1 > maxY

        if (p0Edge && p1Edge) return true;
        if (p0Edge) return true;
        return if (p1Edge) return true else return false
    }

}
