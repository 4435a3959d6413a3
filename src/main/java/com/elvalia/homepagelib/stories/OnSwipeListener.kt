/*
 * Turns a fling into one of four directions and hands it to onSwipe, which subclasses override.
 * onFling takes the fling's start and end points, calculateAngle turns them into a
 * counterclockwise angle in degrees with up at 90, and Direction.fromAngle sorts that angle into
 * 90-degree sectors centred on each axis.
 */
package com.elvalia.homepagelib.stories

import android.view.GestureDetector
import android.view.MotionEvent

open class OnSwipeListener : GestureDetector.SimpleOnGestureListener() {

    enum class Direction {
        up,
        down,
        left,
        right;

        companion object {

            fun fromAngle(angle: Double): Direction {
                return when {
                    isInRange(angle, 45f, 135f) -> up
                    isInRange(angle, 0f, 45f) || isInRange(angle, 315f, 360f) -> right
                    isInRange(angle, 225f, 315f) -> down
                    else -> left
                }
            }

            fun isInRange(angle: Double, init: Float, end: Float): Boolean =
                angle >= init && angle < end
        }
    }

    fun calculateAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        // Screen y grows downward, so y1 - y2 flips it, and the added PI and 180 degrees cancel
        // out mod 360. Example: a straight upward swipe gives atan2 of 90, then 90 + 180 + 180 =
        // 450, and 450 % 360 = 90, which is up.
        val angle = (Math.atan2(y1.toDouble() - y2, x2.toDouble() - x1) + Math.PI) * 180 / Math.PI

        // Wrap it if it is now greater than 360
        return (angle + 180) % 360
    }

    fun getSwipeDirection(x1: Float, y1: Float, x2: Float, y2: Float): Direction {
        val angle = calculateAngle(x1, y1, x2, y2)
        return Direction.fromAngle(angle)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // A fling with no start event is reported as not handled.
        val startX = e1?.x ?: return false
        val startY = e1.y

        val endX = e2.x
        val endY = e2.y

        return onSwipe(getSwipeDirection(startX, startY, endX, endY))
    }

    open fun onSwipe(direction: Direction): Boolean = throw NullPointerException()
}
