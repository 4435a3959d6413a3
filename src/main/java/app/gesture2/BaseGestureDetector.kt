/*
 * Holds the shared state of a touch gesture detector: copies of the previous and current
 * MotionEvent, their pressures and the time between them. onTouchEvent sends each event to
 * handleSingleTouch until a subclass sets inProgress, and to handleMultiTouch after that.
 * Subclasses must set prevEvent before calling updateStates, because it reads the previous event's
 * time and pressure.
 */
package app.gesture2

import android.content.Context
import android.view.MotionEvent

abstract class BaseGestureDetector(val mContext: Context) {

    var prevEvent: MotionEvent? = null
    var currEvent: MotionEvent? = null

    var currPressure = 0f
    var prevPressure = 0f
    var timeDelta = 0L

    var inProgress = false

    fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK
        if (!inProgress) handleSingleTouch(action, event) else handleMultiTouch(action, event)
        return true
    }

    abstract fun handleSingleTouch(action: Int, event: MotionEvent)

    abstract fun handleMultiTouch(action: Int, event: MotionEvent)

    /**
     * Принудительно сбрасывает состояние детектора.
     */
    open fun reset() {
        // The stored events are obtained copies, so they are recycled before the references are
        // dropped.
        prevEvent?.recycle()
        prevEvent = null
        currEvent?.recycle()
        currEvent = null

        inProgress = false
    }

    open fun updateStates(curr: MotionEvent) {
        val prevEvent = prevEvent
        // Recycles the old copy before replacing it, so each update holds only one current copy.
        currEvent?.recycle()
        currEvent = MotionEvent.obtain(curr)
        timeDelta = curr.eventTime - prevEvent!!.eventTime
        currPressure = curr.getPressure(curr.actionIndex)
        prevPressure = prevEvent.getPressure(prevEvent.actionIndex)
    }

    companion object {
        val scaleThreshold = 0.67f
    }
}
