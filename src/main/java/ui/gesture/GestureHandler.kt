package ui.gesture

import android.view.ScaleGestureDetector

object GestureHandler {

    /**
     * Pinch, drag and the end of a touch on a view.
     */
    interface GestureListener {
        fun onScale(detector: ScaleGestureDetector)
        fun onScroll(dx: Float, dy: Float)
        fun onTouchUp()
    }
}
