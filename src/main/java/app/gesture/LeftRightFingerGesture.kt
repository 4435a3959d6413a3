/*
 * Animates two finger images moving apart diagonally over a translucent overlay, as a hint drawn
 * by a host view. layout must run first to set bounds and scale. start runs moveAnimator, whose
 * start triggers a fade-in, and each frame updates the matrices and asks the host to redraw
 * through onUpdateNeeded. draw paints the overlay, then both fingers, with paints whose alpha
 * alphaAnimator drives, and stop cancels the movement, which fades everything out.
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
 * Draws a left and right finger gesture over a dimmed overlay to the canvas.
 */
class LeftRightFingerGesture(
    val context: Context,
    val onUpdateNeeded: () -> Unit
) : GestureOverlay() {

    private val rightBitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.ic_finger_right
    )

    private val leftBitmap = BitmapFactory.decodeResource(
        context.resources,
        R.drawable.ic_finger_left
    )

    private val leftMatrix = Matrix()
    private val rightMatrix = Matrix()

    private val bounds: RectF = RectF()

    private var scale = 1.0f

    /**
     * Both finger bitmaps share this paint; its alpha starts at 0 and sets their opacity, so
     * nothing shows before the fade-in.
     */
    private val fillPaint = Paint().apply {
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
            fillPaint.alpha = value
            // The overlay gets a quarter of the finger alpha, so at full fade-in it sits at 63 of
            // 255.
            overlayPaint.alpha = value / 4
            onUpdateNeeded()
        }
    }

    private val moveAnimator: ValueAnimator = ValueAnimator.ofFloat(0.0f, 100.0f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 700L
        // Reverse mode with 300 repeats plays 301 passes of 700 ms, about 211 s; only a cancel
        // through stop triggers the fade-out.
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
                // The same alphaAnimator serves both fades, so its values are set again before
                // each start.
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

        // Fits the unscaled left bitmap to a fifth of the tighter bound, and both fingers use this
        // scale: 1000×2000 bounds and a 200×200 bitmap give min(5, 10) / 5 = 1.
        scale = min(
            (bounds.width()) / leftBitmap.width,
            (bounds.height()) / leftBitmap.height
        ) / 5.0f

        setMatrices(0.0f)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(
            bounds,
            overlayPaint
        )

        canvas.drawBitmap(
            leftBitmap,
            leftMatrix,
            fillPaint
        )

        canvas.drawBitmap(
            rightBitmap,
            rightMatrix,
            fillPaint
        )
    }

    override fun start() {
        moveAnimator.start()
    }

    override fun stop() {
        moveAnimator.cancel()
    }

    /**
     * The parameter is the 0–100 offset from moveAnimator; setScale resets each matrix before the
     * shift, so offsets don't pile up.
     */
    private fun setMatrices(alpha: Float) {
        leftMatrix.setScale(scale, scale)
        // The left finger moves down-left as the offset grows: with center (500, 1000), a
        // 200-pixel-wide bitmap and offset 100, its corner lands at (300, 1100).
        leftMatrix.postTranslate(
            bounds.centerX() - leftBitmap.width / 2.0f - alpha,
            bounds.centerY() + alpha
        )

        rightMatrix.setScale(scale, scale)
        // The right finger mirrors it, moving up-right by the same offset.
        rightMatrix.postTranslate(
            bounds.centerX() + alpha,
            bounds.centerY() - rightBitmap.height / 2.0f - alpha
        )
    }
}
