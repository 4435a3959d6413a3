/*
 * Detects a two-finger rotation and reports it to OnRotateGestureListener. A second pointer going
 * down records the baseline event. Unless either finger is within the edge slop, it then asks the
 * listener whether to begin; a start on the edge is retried on later moves until both fingers
 * leave the edge. During the gesture each move refreshes the current state, and the baseline only
 * advances when pressure has not dropped sharply and the listener consumes the update. A pointer
 * up or a cancel ends the gesture and resets.
 */
package gesture2

import android.content.Context
import android.view.MotionEvent
import kotlin.math.atan2

class RotateGestureDetector(
    context: Context,
    private val listener: OnRotateGestureListener
) : TwoFingerGestureDetector(context) {

    private var isEdgeTouch = false

    /**
     * The angle of the previous pointer vector minus that of the current one, in degrees; e.g.
     * previous (1,0) at 0 and current (0,1) at π/2 gives -90.
     */
    val rotationDegrees: Float
        get() = ((atan2(
            prevDeltaY.toDouble(),
            prevDeltaX.toDouble()
        ) - atan2(
            currDeltaY.toDouble(),
            currDeltaX.toDouble()
        )) * 180 / Math.PI).toFloat()

    override fun handleInProgressEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_POINTER_UP -> {
                updateStates(event)
                if (!isEdgeTouch) listener.onRotateEnd(this)
                reset()
            }
            MotionEvent.ACTION_MOVE -> {
                updateStates(event)
                // A ratio at or below ratioThreshold keeps the old baseline, so the next rotation
                // is measured from it; e.g. pressure 0.5 after 1.0 gives 0.5.
                val ratio = currPressure / prevPressure
                if (ratio > ratioThreshold && listener.onRotate(this)) {
                    prevEvent!!.recycle()
                    prevEvent = MotionEvent.obtain(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (!isEdgeTouch) listener.onRotateEnd(this)
                reset()
            }
        }
    }

    override fun handleStartEvent(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                reset()
                prevEvent = MotionEvent.obtain(event)
                timeDelta = 0

                updateStates(event)

                isEdgeTouch = isOnEdge(event)
                if (!isEdgeTouch) inProgress = listener.onRotateBegin(this)
            }
            MotionEvent.ACTION_MOVE -> {
                // A move only matters while the start was deferred because a finger began on the
                // edge; once both fingers clear it, begin is asked.
                if (!isEdgeTouch) return
                isEdgeTouch = isOnEdge(event)

                if (!isEdgeTouch) inProgress = listener.onRotateBegin(this)
            }
        }
    }

    override fun reset() {
        super.reset()
        isEdgeTouch = false
    }

    interface OnRotateGestureListener {
        fun onRotate(detector: RotateGestureDetector): Boolean
        fun onRotateBegin(detector: RotateGestureDetector): Boolean
        fun onRotateEnd(detector: RotateGestureDetector)
    }

    abstract class SimpleOnRotateGestureListener : OnRotateGestureListener {

        override fun onRotateBegin(detector: RotateGestureDetector): Boolean {
            return true
        }

        override fun onRotateEnd(detector: RotateGestureDetector) {
            // Do nothing, overridden implementation may be used
        }
    }
}
