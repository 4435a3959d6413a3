/*
 * Base for touch gesture detectors. handleTouchEvent strips the pointer index from the action and
 * sends it to the start handler until a subclass sets inProgress, then to the in-progress handler,
 * and always returns true. Subclasses keep a previous and a current event copy, and updateStates
 * refreshes the current copy, the time between the two events and both pressures.
 */
package gesture2

import android.content.Context
import android.view.MotionEvent
import androidx.annotation.CallSuper

abstract class BaseGestureDetector(protected val context: Context) {
    protected var inProgress = false

    protected var prevEvent: MotionEvent? = null
    protected var currEvent: MotionEvent? = null

    protected var currPressure = 0f
    protected var prevPressure = 0f
    protected var timeDelta = 0L

    fun handleTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        if (!inProgress) {
            handleStartEvent(action, event)
        } else {
            handleInProgressEvent(action, event)
        }
        return true
    }

    protected abstract fun handleInProgressEvent(action: Int, event: MotionEvent)
    protected abstract fun handleStartEvent(action: Int, event: MotionEvent)

    @CallSuper
    protected open fun reset() {
        // Both events are copies taken with obtain, so each is recycled here before its reference
        // is dropped.
        prevEvent?.recycle()
        prevEvent = null
        currEvent?.recycle()
        currEvent = null
        inProgress = false
    }

    @CallSuper
    protected open fun updateStates(curr: MotionEvent) {
        // Precondition: prevEvent must already be set, or the !! below throws;
        // RotateGestureDetector assigns it before its first call.
        val prev = prevEvent
        currEvent?.recycle()
        currEvent = MotionEvent.obtain(curr)
        timeDelta = curr.eventTime - prev!!.eventTime

        currPressure = curr.getPressure(curr.actionIndex)
        prevPressure = prev.getPressure(prev.actionIndex)
    }

    companion object {
        val ratioThreshold = 0.67f
    }
}
