package app.gesture

import android.view.ScaleGestureDetector

object FilterUiState {

    /**
     * Drag, two-finger rotation and pinch of a layer placed over the picture.
     */
    interface AdjustChangedState {
        /** The deltas are the scroll distances (last minus current). */
        fun onMaskScroll(distanceX: Float, distanceY: Float)

        fun onMaskRotate(angle: Float)

        fun onMaskScale(detector: ScaleGestureDetector)
    }
}
