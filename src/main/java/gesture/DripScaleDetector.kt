package gesture

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Pinch detector of the drip view: passes each scale step and the end of the pinch to its
 * listener.
 */
class DripScaleDetector(context: Context, private val listener: DripScaleListener) {

    interface DripScaleListener {
        fun onScale(detector: ScaleGestureDetector)

        fun onScaleEnd(detector: ScaleGestureDetector)
    }

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            listener.onScale(detector)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener.onScaleEnd(detector)
        }
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
