/*
 * A story pager that turns touches into story controls and still lets ViewPager page between
 * items. Every event seen while intercepting goes to a swipe detector, which maps vertical swipes
 * to onSwipeUp and onSwipeDown, and to a tap detector, which maps taps by zone to navigate,
 * previous or next. A press starts a hold through onStoryHoldListener, and lift or cancel ends it.
 * The hold ends in both touch paths because events go to onTouchEvent once the pager has taken the
 * gesture.
 */
package com.elvalia.homepagelib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.viewpager.widget.ViewPager
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.stories.OnSwipeListener
import app.ui.screenHeight
import app.ui.screenWidth

class SelectiveViewPager(
    context: Context,
    attributeSet: AttributeSet?
) : ViewPager(context, attributeSet) {

    var onStoryHoldListener: ((Boolean) -> Unit)? = null

    var onNextClicked: (() -> Unit)? = null
    var onSwipeUp: (() -> Unit)? = null
    var onSwipeDown: (() -> Unit)? = null
    var onPreviousClicked: (() -> Unit)? = null
    var onNavigateClicked: (() -> Unit)? = null

    /**
     * The three tap zones are measured from the screen edges, in pixels.
     */
    val previousRange = IntRange(0, context.resources.getDimension(HomepageDimenIds.story_control_width).toInt())
    /**
     * Starts where previousRange ends, so both include that one pixel; previousRange is checked
     * first and wins it.
     */
    val nextRange = IntRange(
        context.resources.getDimension(HomepageDimenIds.story_control_width).toInt(),
        screenWidth
    )
    /**
     * A strip along the bottom of the screen, story_control_height pixels tall.
     */
    val navigateRange = IntRange(
        screenHeight - context.resources.getDimension(HomepageDimenIds.story_control_height).toInt(),
        screenHeight
    )

    private val tapListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {

            // The bottom strip is checked first, so a tap there navigates whatever its x position.
            // Outside the strip, with a control width of 100, x = 100 goes to previous and x = 101
            // goes to next.
            if (navigateRange.contains(e.y.toInt())) {
                onNavigateClicked?.invoke()
                return true
            } else if (previousRange.contains(e.x.toInt())) {
                onPreviousClicked?.invoke()
                return true
            } else if (nextRange.contains(e.x.toInt())) {
                onNextClicked?.invoke()
                return true
            }

            // false means the tap fell outside every zone.
            return false
        }
    }

    private val tapDetector: GestureDetectorCompat = GestureDetectorCompat(context, tapListener)

    private val swipeListener = object : OnSwipeListener() {
        override fun onSwipe(direction: OnSwipeListener.Direction): Boolean {

            if (direction == OnSwipeListener.Direction.up) {
                onSwipeUp?.invoke()
                return true
            } else if (direction == OnSwipeListener.Direction.down) {
                onSwipeDown?.invoke()
                return true
            }

            return false
        }
    }

    private val swipeDetector = GestureDetectorCompat(context, swipeListener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        // Both detectors see every event, so a swipe and a tap can each fire on the same gesture.
        swipeDetector.onTouchEvent(event)
        tapDetector.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                onStoryHoldListener?.invoke(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onStoryHoldListener?.invoke(false)
            }
        }

        // The pager decides whether to intercept, so horizontal paging still works.
        return super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After the pager intercepts, later events arrive here instead, so the hold must also be
        // released here.
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onStoryHoldListener?.invoke(false)
            }
        }

        return super.onTouchEvent(event)
    }
}
