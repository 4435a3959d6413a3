/*
 * Loops a fade of the after image over the layers below it. Two ValueAnimators set the alpha of
 * afterPaint, one fading out from 1 to 0 and one fading in from 0 to 1, and each one's end
 * listener starts the other while running is true. setup copies the state's bitmaps and delays and
 * calls start, which builds the matrices and begins with the fade-out. stop clears running,
 * restores full alpha and cancels both animators.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.transition.TransitionState
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmap
import kotlin.math.max
import kotlin.math.roundToInt

class FadeTransitionDrawer : BeforeAfterDrawer {

    private var fadeState: TransitionState.FadeInFadeOut? = null

    //Fade Drawer
    private var invalidateRequest: (() -> Unit)? = null

    /**
     * Read by both end listeners to keep the loop going, and by start so that it cannot run twice.
     */
    private var running = false

    /**
     * Layers from bottom to top: beforeBitmap holds the placeholder, overlayBitmap the state's
     * before image and afterBitmap the after image; only the top layer fades.
     */
    private var overlayBitmap: Bitmap? = null
    private var afterBitmap: Bitmap? = null
    private var beforeBitmap: Bitmap? = null

    private var viewRect = RectF()

    private var beforeMatrix = Matrix()
    private var beforeRect = RectF()
    private val beforePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var overlayMatrix = Matrix()
    private var overlayRect = RectF()
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var afterMatrix = Matrix()
    private var afterRect = RectF()
    /**
     * A new Paint has alpha 255, so before the first fade-out update the after image covers the
     * other layers.
     */
    private val afterPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val fadeInUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onFadeInUpdate(it)
    }

    private val fadeOutUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onFadeOutUpdate(it)
    }

    /**
     * The 300 ms delay is replaced in setup; because startDelay applies on every start(), the
     * pause repeats on every loop.
     */
    private var fadeInValueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200
        interpolator = FastOutSlowInInterpolator()
        startDelay = 300
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (running) {
                    fadeOutValueAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * This animator runs first, so the first pause is the state's reverseDelay.
     */
    private var fadeOutValueAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 1200
        interpolator = FastOutSlowInInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (running) {
                    fadeInValueAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * running has to be false before cancelAnimations, because cancel() also fires onAnimationEnd,
     * and the end listeners would otherwise start the other animator again.
     */
    override fun stop() {
        running = false
        cancelAnimations()
    }

    /**
     * Later bitmaps cover earlier ones, so the after image's alpha decides how much of the before
     * image shows through.
     */
    override fun drawFrame(canvas: Canvas) {
        drawBefore(canvas)
        drawOverlay(canvas)
        drawAfter(canvas)
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    ) {
        if (viewState is TransitionState.FadeInFadeOut) {
            fadeState = viewState
            this.viewRect.set(viewRect)
            this.invalidateRequest = invalidateRequested

            // The fade-in waits startDelay and the fade-out waits reverseDelay before each run.
            fadeInValueAnimator.startDelay = viewState.startDelay
            fadeOutValueAnimator.startDelay = viewState.reverseDelay

            beforeBitmap = viewState.placeholderMediaState
            overlayBitmap = viewState.beforeImageMediaState
            afterBitmap = viewState.afterImageMediaState

            // start returns early if the drawer is already running or if overlayBitmap or
            // afterBitmap is null; the redraw request below still shows the current layers.
            start()
            invalidateRequested()
        }
    }


    override fun start() {
        if (fadeState == null) {
            return
        }

        if (running) {
            return
        }

        if (overlayBitmap == null || afterBitmap == null) {
            return
        }

        running = true

        // The matrices need both viewRect and the bitmap sizes, so they are built only after setup
        // has stored both.
        updateMatrices()
        invalidateRequest?.invoke()

        // Listeners are attached here and removed in cancelAnimations, so repeated start/stop
        // cycles leave only one of each attached.
        attachUpdateListeners()

        fadeOutValueAnimator.start()
    }

    private fun attachUpdateListeners() {
        fadeInValueAnimator.addUpdateListener(fadeInUpdateListener)
        fadeOutValueAnimator.addUpdateListener(fadeOutUpdateListener)
    }


    /**
     * Centre-crop fit: the larger of the two ratios scales the bitmap so it covers viewRect, and
     * the overflow is cut off evenly on both sides. For example, a 1000x500 bitmap in a 400x400
     * view gives ratios 0.4 and 0.8, so the scale is 0.8 and the scaled size is 800x400; deltaX is
     * (800-400)*-0.5 = -200 and deltaY is 0.
     */
    private fun updateAfterMatrix() {
        val width = afterBitmap?.width?.toFloat() ?: 0f
        val height = afterBitmap?.height?.toFloat() ?: 0f

        val drawingRectWidth = viewRect.width()
        val drawingRectHeight = viewRect.height()

        val drawableScale = max(
            drawingRectWidth / width, drawingRectHeight / height
        )

        val newMatrix = Matrix().apply {
            setScale(drawableScale, drawableScale)

            val deltaX = (width * drawableScale - drawingRectWidth) * -0.5f
            val deltaY = (height * drawableScale - drawingRectHeight) * -0.5f

            postTranslate(deltaX, deltaY)
        }

        afterMatrix.set(newMatrix)
        afterRect.set(
            RectF(
                0f, 0f, width, height
            )
        )
    }

    /**
     * All three layers use the same centre-crop rule, each based on its own bitmap size.
     */
    private fun updateMatrices() {
        updateBeforeMatrix()
        updateOverlayMatrix()
        updateAfterMatrix()
    }


    private fun updateOverlayMatrix() {
        val width = overlayBitmap?.width?.toFloat() ?: 0f
        val height = overlayBitmap?.height?.toFloat() ?: 0f

        val drawingRectWidth = viewRect.width()
        val drawingRectHeight = viewRect.height()

        val drawableScale = max(
            drawingRectWidth / width, drawingRectHeight / height
        )

        val newMatrix = Matrix().apply {
            setScale(drawableScale, drawableScale)

            val deltaX = (width * drawableScale - drawingRectWidth) * -0.5f
            val deltaY = (height * drawableScale - drawingRectHeight) * -0.5f

            postTranslate(deltaX, deltaY)
        }

        overlayMatrix.set(newMatrix)
        overlayRect.set(
            RectF(
                0f, 0f, width, height
            )
        )
    }

    private fun updateBeforeMatrix() {
        val width = beforeBitmap?.width?.toFloat() ?: 0f
        val height = beforeBitmap?.height?.toFloat() ?: 0f

        val drawingRectWidth = viewRect.width()
        val drawingRectHeight = viewRect.height()

        val drawableScale = max(
            drawingRectWidth / width, drawingRectHeight / height
        )

        val newMatrix = Matrix().apply {
            setScale(drawableScale, drawableScale)

            val deltaX = (width * drawableScale - drawingRectWidth) * -0.5f
            val deltaY = (height * drawableScale - drawingRectHeight) * -0.5f

            postTranslate(deltaX, deltaY)
        }

        beforeMatrix.set(newMatrix)
        beforeRect.set(
            RectF(
                0f, 0f, width, height
            )
        )
    }

    private fun drawAfter(canvas: Canvas) {
        val checkpoint = canvas.save()
        try {
            canvas.drawBitmap(
                afterBitmap,
                afterMatrix,
                afterPaint
            )


        } finally {
            canvas.restoreToCount(checkpoint)
        }

    }

    private fun drawOverlay(canvas: Canvas) {
        canvas.drawBitmap(
            overlayBitmap,
            overlayMatrix,
            overlayPaint
        )
    }

    private fun drawBefore(canvas: Canvas) {
        canvas.drawBitmap(
            beforeBitmap,
            beforeMatrix,
            beforePaint
        )
    }


    /**
     * Turns the animated fraction into a paint alpha: 0.5 becomes 127.5, which rounds to 128.
     */
    private fun onFadeInUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        afterPaint.alpha = (animatedValue * 255F).roundToInt()
        invalidateRequest?.invoke()
    }

    /**
     * Same mapping as the fade-in, but the values fall from 1 to 0, so alpha falls from 255 to 0.
     */
    private fun onFadeOutUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        afterPaint.alpha = (animatedValue * 255F).roundToInt()
        invalidateRequest?.invoke()
    }

    private fun cancelAnimations() {
        // Alpha is reset first, so a stopped drawer shows the after image fully opaque instead of
        // frozen partway through a fade.
        resetAlpha()

        //Remove animation listeners
        fadeInValueAnimator.removeAllUpdateListeners()
        fadeOutValueAnimator.removeAllUpdateListeners()

        //Cancel animations
        fadeInValueAnimator.cancel()
        fadeOutValueAnimator.cancel()
    }

    private fun resetAlpha() {
        afterPaint.alpha = 255
    }
}
