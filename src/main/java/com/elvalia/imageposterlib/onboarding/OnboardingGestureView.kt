package com.elvalia.imageposterlib.onboarding

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.hint.DoubleFingerHint
import app.hint.FingerHintBase
import imageposter.ImagePosterOnboarding

/**
 * Draws a two-finger hint (move, scale, rotate the person) over the poster until the user first
 * touches it; once touched it is not shown again.
 */
class OnboardingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val onboarding = ImagePosterOnboarding(context)

    private val hints = hashMapOf<OnBoardType, FingerHintBase>(
        OnBoardType.IMAGE_POSTER to DoubleFingerHint(context) { invalidate() }
    )

    private var selectedType: OnBoardType? = null
    private val bounds = RectF()

    fun show(onBoardType: OnBoardType) {
        if (onboarding.hasSeenOnboarding() || selectedType == onBoardType) return
        selectedType = onBoardType
        hints[onBoardType]?.start()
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
                onboarding.markOnboardingSeen()
                hints[it]?.stop()
                selectedType = null
                invalidate()
            }
        }
        // The touch is never consumed, so it reaches the poster below.
        return false
    }
}
