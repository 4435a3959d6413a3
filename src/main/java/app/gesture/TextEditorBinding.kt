package app.gesture

import android.view.ScaleGestureDetector

object TextEditorBinding {

    /**
     * Pinch and drag of the whole picture, and the end of such a gesture.
     */
    interface GestureListener {
        fun onScale(detector: ScaleGestureDetector)

        /** The deltas are the scroll distances (last minus current). */
        fun onScroll(distanceX: Float, distanceY: Float)

        fun onGestureEnd()
    }
}
