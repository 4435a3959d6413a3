/*
 * Animates one finger image sliding down and back over a translucent overlay, as a hint drawn by a
 * host view. layout sets the bounds and scale and must come before start and draw. moveAnimator
 * then shifts the finger each frame and calls onUpdateNeeded so the host redraws. Starting the
 * movement fades the finger and overlay in through alphaAnimator, and stop cancels it, which fades
 * them out.
 */
package app.gesture

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.elvalia.imagedriplib.ColorResources
import com.elvalia.imagedriplib.R
import kotlin.math.min

/**
 * Draws a moving right finger gesture over a dimmed overlay to the canvas.
 */
class RightFingerGesture(
    val context: Context,
    val onUpdateNeeded: () -> Unit
) : GestureOverlay() {

    private val fingerBitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.ic_finger_right
    )

    private val fingerMatrix = Matrix()
    private var bounds: RectF = RectF()

    private var scale = 1.0f

    /**
     * Alpha starts at 0, so the finger stays hidden until the fade-in.
     */
    private val fingerPaint = Paint().apply {
        color = ContextCompat.getColor(context, ColorResources.color_blue)
        isAntiAlias = true
        alpha = 0
    }

    private val overlayPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, ColorResources.colorBlackTransparent)
        alpha = 0
    }

    private val alphaAnimator: ValueAnimator = ValueAnimator.ofInt().apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300L

        addUpdateListener {
            val value = it.animatedValue as Int
            fingerPaint.alpha = value
            // The overlay gets a quarter of the finger alpha, so at full fade-in it sits at 63 of
            // 255.
            overlayPaint.alpha = value / 4
            onUpdateNeeded()
        }
    }

    private val moveAnimator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 100.0f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700L
        // Plays 301 passes of 700 ms in reverse mode, about 211 s, unless stop cancels it first.
        repeatCount = 300
        repeatMode = ValueAnimator.REVERSE

        addUpdateListener {
            val value = it.animatedValue as Float
            setMatrices(value)
            onUpdateNeeded()
        }

        // Fade in when the movement starts
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                alphaAnimator.setIntValues(0, 255)
                alphaAnimator.start()
            }
        })

        // Fade out when the movement is canceled
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                alphaAnimator.setIntValues(255, 0)
                alphaAnimator.start()
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    override fun layout(bounds: RectF) {
        this.bounds.set(bounds)

        // Scales the finger to a fifth of its fit in the bounds: 1080×1920 bounds and a 216×216
        // bitmap give min(5, 8.9) / 5 = 1.
        scale = min(
            (bounds.width()) / fingerBitmap.width,
            (bounds.height()) / fingerBitmap.height
        ) / 5.0f

        setMatrices(0.0f)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(
            bounds,
            overlayPaint
        )

        canvas.drawBitmap(
            fingerBitmap,
            fingerMatrix,
            fingerPaint
        )
    }

    override fun start() {
        moveAnimator.start()
    }

    override fun stop() {
        moveAnimator.cancel()
    }

    /**
     * setScale resets the matrix before the shift, so the finger's top-left sits at the bounds
     * center and drops by the offset, e.g. from (540, 960) to (540, 1060) at offset 100.
     */
    private fun setMatrices(alpha: Float) {
        fingerMatrix.setScale(scale, scale)
        fingerMatrix.postTranslate(
            bounds.centerX(),
            bounds.centerY() + alpha
        )
    }
}
