/*
 * Detects a two-finger rotation and reports it to a Listener. A second finger going down starts
 * tracking unless a finger is near a screen edge. In that case, each later move retries the start
 * until both fingers leave the edge. The listener's onRotationStart decides whether inProgress is
 * set. While the gesture is in progress, each move refreshes the vectors and may call onRotate.
 */
package app.gesture2

import android.content.Context
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_UP
import kotlin.math.atan2

class RotationGestureDetector(context: Context, private val mListener: Listener) : MultiTouchDetector(context) {

    private var edgeTouch = false

    override fun handleSingleTouch(action: Int, event: MotionEvent) {
        when (action) {
            ACTION_POINTER_DOWN -> {
                reset()
                // prevEvent must exist before updateStates reads it. Using the same event makes
                // the first vectors and timeDelta show no change.
                prevEvent = MotionEvent.obtain(event)
                timeDelta = 0
                updateStates(event)

                edgeTouch = isEdgeTouch(event)
                if (!edgeTouch) inProgress = mListener.onRotationStart(this)
            }
            ACTION_MOVE -> {
                if (!edgeTouch) return

                edgeTouch = isEdgeTouch(event)
                if (!edgeTouch) inProgress = mListener.onRotationStart(this)
            }
        }
    }

    override fun handleMultiTouch(action: Int, event: MotionEvent) {

        when (action) {
            ACTION_MOVE -> {
                updateStates(event)
                // Calls onRotate only when the current pressure divided by the previous pressure
                // exceeds the threshold; for example, 0.5 over 0.6 gives about 0.83, which passes.
                if (currPressure / prevPressure > BaseGestureDetector.scaleThreshold) {
                    if (mListener.onRotate(this)) {
                        prevEvent!!.recycle()
                        // The baseline advances only when the listener accepts the update, so
                        // rejected rotations keep adding up from the older event.
                        prevEvent = MotionEvent.obtain(event)
                    }
                }
            }
            ACTION_POINTER_UP -> {
                updateStates(event)
                // onRotationEnd is skipped if an edge touch kept the gesture from starting.
                if (!edgeTouch) mListener.onRotationEnd(this)

                reset()
            }
            ACTION_CANCEL -> {
                if (!edgeTouch) mListener.onRotationEnd(this)

                reset()
            }
        }
    }

    /**
     * Возвращает угол поворота линии между двумя пальцами в градусах.
     */

    fun getRotation(): Float {
        val rotation: Float

        val prevAngle = atan2(prevDy.toDouble(), prevDx.toDouble())
        val currAngle = atan2(currDy.toDouble(), currDx.toDouble())
        // Converts the angle change from radians to degrees. Previous (1,0) and current (0,1) give
        // -90, which is a clockwise turn on screen, since y grows downward. The value is not
        // wrapped, so crossing the negative x axis can give results close to ±360.
        rotation = ((prevAngle - currAngle) * 180 / Math.PI).toFloat()

        return rotation
    }

    override fun reset() {
        super.reset()

        edgeTouch = false
    }

    /**
     * Accepts every start and ignores the end, so subclasses need to implement only onRotate.
     */
    abstract class ListenerAdapter : Listener {
        override fun onRotationStart(detector: RotationGestureDetector) = true

        override fun onRotationEnd(detector: RotationGestureDetector) = Unit
    }

    interface Listener {

        /**
         * Вызывается в начале жеста поворота; возвращает true, если жест принят.
         */

        fun onRotationStart(detector: RotationGestureDetector): Boolean

        fun onRotate(detector: RotationGestureDetector): Boolean

        /**
         * Вызывается, когда пальцы перестают контактировать с сенсорным экраном.
         */

        fun onRotationEnd(detector: RotationGestureDetector)
    }
}
