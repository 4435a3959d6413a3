/*
 * Draws a one-time gesture hint over other content without ever intercepting touches. A map holds
 * one overlay per onboarding type, and each overlay's redraw callback invalidates this view.
 * selectOnBoardType picks the overlay that onDraw renders and starts it unless the prefs say the
 * hint was already shown. onSizeChanged lays out every overlay to the full view. The first
 * touch-down marks the hint shown and stops the selected overlay.
 */
package com.elvalia.doubleexposurelib.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.gesture.GestureOverlay
import app.gesture.LeftRightFingerGesture
import onboarding.OnboardPrefs

class OnboardingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var layers = hashMapOf<OnBoardType, GestureOverlay>(
        OnBoardType.DOUBLE_EXPOSURE to LeftRightFingerGesture(context) { invalidateView(this) }
    )

    private val gestureHelper = OnboardPrefs(context)
    private var selectedType: OnBoardType? = null
    private val bounds = RectF()

    fun selectOnBoardType(onboardType: OnBoardType) {
        selectedType = onboardType
        // Once the hint is marked shown, the type is still recorded for onDraw and touch handling,
        // but its overlay is not started.
        if (gestureHelper.isOnboardShown()) return
        layers[onboardType]?.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layers[selectedType]?.draw(canvas)
    }

    companion object {
        private fun invalidateView(view: OnboardingGestureView) = view.invalidate()
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        bounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        layers.forEach { it.value.layout(bounds) }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            selectedType?.let {
                gestureHelper.markOnboardShown()
                layers[it]?.stop()
            }
        }
        // Because ACTION_DOWN is not consumed, the rest of that gesture goes to other views, so
        // only down events reach the check above.
        return false //Touch is never consumed
    }
}
