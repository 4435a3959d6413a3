package com.elvalia.portraitlib.util.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.hint.DoubleFingerHint
import app.hint.FingerHintBase
import app.hint.SingleFingerHint
import app.onboarding.PortraitOnboardingStore

/**
 * Draws a finger hint over the portrait until the user first touches it: two spreading fingers
 * for the overlay, one moving finger for the background. A hint once touched is not shown again.
 */
class OnboardingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val store = PortraitOnboardingStore(context)

    private val hints = hashMapOf<OnBoardType, FingerHintBase>(
        OnBoardType.PORTRAIT_OVERLAY to DoubleFingerHint(context) { invalidate() },
        OnBoardType.PORTRAIT_BACKGROUND to SingleFingerHint(context) { invalidate() }
    )

    private var selectedType: OnBoardType? = null
    private val bounds = RectF()

    fun showOnboarding(onBoardType: OnBoardType) {
        if (store.isOnboarded(onBoardType) || selectedType == onBoardType) return
        hideOnboarding()
        selectedType = onBoardType
        hints[onBoardType]?.start()
        invalidate()
    }

    fun hideOnboarding() {
        selectedType?.let { hints[it]?.stop() }
        selectedType = null
        invalidate()
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        hints.values.forEach { it.setBounds(bounds) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        selectedType?.let { hints[it]?.draw(canvas) }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            selectedType?.let {
                store.setOnboarded(it)
                hideOnboarding()
            }
        }
        // The touch is never consumed, so it reaches the overlay below.
        return false
    }
}
