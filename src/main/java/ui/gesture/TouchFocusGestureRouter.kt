/*
 * Creates and caches gesture detectors keyed by enum value, so a view keeps separate pinch and
 * drag tracking for each focus type. The detectors pass their results to the view's own
 * GestureListener methods. Callers feed MotionEvents to the detector for the current type. The
 * first request for a type builds the detector with the view's context, and later requests return
 * that same instance.
 */
package ui.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Gives a view's touches to its GestureListener: one scale and one move detector per focus type.
 */
class TouchFocusGestureRouter<T>(private val target: T) where T : View, T : GestureHandler.GestureListener {

    /**
     * Detectors keep state between events, so one instance per key must be reused for a whole
     * touch sequence.
     */
    private val scaleDetectors = hashMapOf<Enum<*>, ScaleGestureDetector>()
    private val gestureDetectors = hashMapOf<Enum<*>, GestureDetector>()

    fun getScaleDetector(type: Enum<*>): ScaleGestureDetector {
        return scaleDetectors.getOrPut(type) {
            ScaleGestureDetector(target.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    target.onScale(detector)
                    return true
                }
            })
        }
    }

    fun getGestureDetector(type: Enum<*>): GestureDetector {
        return gestureDetectors.getOrPut(type) {
            object : GestureDetector(target.context, object : SimpleOnGestureListener() {
                /**
                 * Returning true makes onTouchEvent report the down as handled, which a view needs
                 * if it is to keep getting the rest of the gesture.
                 */
                override fun onDown(e: MotionEvent): Boolean = true

                /**
                 * distanceX and distanceY are the previous minus the current position, so a finger
                 * moving right gives a negative dx.
                 */
                override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                    target.onScroll(distanceX, distanceY)
                    return true
                }
            }) {
                // The end of every touch is reported, so the view can settle its transform.
                override fun onTouchEvent(ev: MotionEvent): Boolean {
                    // The base detector runs first, so any scroll from this final event arrives
                    // before onTouchUp.
                    val handled = super.onTouchEvent(ev)
                    if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                        target.onTouchUp()
                    }
                    return handled
                }
            }
        }
    }
}
