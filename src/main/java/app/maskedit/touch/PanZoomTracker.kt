package app.maskedit.touch

import android.view.MotionEvent

/**
 * Follows the centre of the fingers on screen and reports how far it moved since the last event.
 */
class PanZoomTracker(private val listener: PanZoomListener) {

    interface PanZoomListener {
        fun onPan(x: Float, y: Float)
        fun onPanEnd()
    }

    private var lastFocusX = 0f
    private var lastFocusY = 0f

    /**
     * Also called when a finger is added or lifted, so the centre jump is not taken as a pan.
     */
    fun start(event: MotionEvent, skipIndex: Int = -1) {
        lastFocusX = focus(event, skipIndex, true)
        lastFocusY = focus(event, skipIndex, false)
    }

    fun move(event: MotionEvent) {
        val focusX = focus(event, -1, true)
        val focusY = focus(event, -1, false)
        listener.onPan(focusX - lastFocusX, focusY - lastFocusY)
        lastFocusX = focusX
        lastFocusY = focusY
    }

    fun end() {
        listener.onPanEnd()
    }

    private fun focus(event: MotionEvent, skipIndex: Int, isX: Boolean): Float {
        var sum = 0f
        var count = 0
        for (i in 0 until event.pointerCount) {
            if (i == skipIndex) continue
            sum += if (isX) event.getX(i) else event.getY(i)
            count++
        }
        return if (count > 0) sum / count else 0f
    }
}
