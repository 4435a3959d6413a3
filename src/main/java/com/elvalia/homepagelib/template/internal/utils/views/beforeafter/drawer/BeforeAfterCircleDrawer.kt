/*
 * Shows a looping before/after reveal: the after bitmap is drawn full-screen, and the before
 * bitmap is drawn over it everywhere except inside a circle centred in the view, so the circle
 * shows the after image. setup stores the state and view bounds, and start computes the fit
 * matrices and animator ranges. Two chained animators then grow the circle and shrink it again,
 * resizing circlePath and asking the host to redraw on each frame. The growing animator starts the
 * shrinking one when it ends, and the shrinking one starts the growing one, until stop clears
 * running. drawFrame must draw the outer bitmap before the inner one for the clip to reveal the
 * after image.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.view.View
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmapWithMatrix
import interpolator.EasingInterpolator
import kotlin.math.hypot
import kotlin.math.max
import app.transition.TransitionState

class BeforeAfterCircleDrawer : BeforeAfterDrawer {

    /**
     * Null until setup gets a ZoomOutWithCircleMask state; start does nothing while it is null.
     */
    private var currentState: TransitionState.ZoomOutWithCircleMask? = null

    private var invalidateCallback: (() -> Unit)? = null

    /**
     * Gates the ping-pong between the two animators and keeps a second start from restarting them.
     */
    private var running = false

    private var viewRect = RectF()

    private var innerMatrix = Matrix()
    private var innerBitmapRect = RectF()
    private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var outerMatrix = Matrix()
    private var outerBitmapRect = RectF()
    private val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val circleRect = RectF(0f, 0f, 0f, 0f)
    private val circlePath = Path()
    private val circleOutUpdateListener =
        ValueAnimator.AnimatorUpdateListener { onCircleOutUpdate(it) }

    private val circleInUpdateListener =
        ValueAnimator.AnimatorUpdateListener { onCircleInUpdate(it) }
    /**
     * The two animators run in turn: the growing one starts the shrinking one when it ends, and
     * the reverse, for as long as running is true.
     */
    private lateinit var circleOutAnimator: ValueAnimator
    private lateinit var circleInAnimator: ValueAnimator
    private val circleMatrix = Matrix()

    private val scaleFactor = 1.3f

    init {
        // The 0..0 range is a placeholder that updateCircleAnimators replaces before the first
        // start.
        circleOutAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 800
            interpolator = EasingInterpolator()
            startDelay = 800
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    //ignore
                }

                // cancel() also calls onAnimationEnd, so this check keeps stop from starting the
                // other animator.
                override fun onAnimationEnd(animation: Animator?) {
                    if (!running) {
                        return
                    }

                    //kick in animator
                    circleInAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    //ignore
                }

                override fun onAnimationStart(animation: Animator?) {
                    //ignore
                }
            })
        }

        circleInAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 800
            // The longer start delay holds the fully open circle on screen before it shrinks.
            startDelay = 1200
            interpolator = EasingInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    //ignore
                }

                override fun onAnimationEnd(animation: Animator?) {
                    if (!running) {
                        return
                    }

                    //kick out animator
                    circleOutAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    //ignore
                }

                override fun onAnimationStart(animation: Animator?) {
                    //ignore
                }
            })
        }
    }

    /**
     * cancelAnimations removes every update listener, so start adds them again on each launch.
     */
    private fun addUpdateListeners() {
        circleInAnimator.addUpdateListener(circleInUpdateListener)
        circleOutAnimator.addUpdateListener(circleOutUpdateListener)
    }

    private fun updateCircleAnimators() {
        // Reads the after bitmap's size, which the outer layer draws.
        val afterBitmapWidth = currentState?.afterImageBitmap?.width?.toFloat() ?: 0f
        val afterBitmapHeight = currentState?.afterImageBitmap?.height?.toFloat() ?: 0f

        val screenWidth = viewRect.width()
        val screenHeight = viewRect.height()

        val scaleX = screenWidth.toFloat() / afterBitmapWidth
        val scaleY = screenHeight.toFloat() / afterBitmapHeight

        // The larger ratio fills the view on both axes, so the bitmap covers it and the overflow
        // is cropped. For example, a 1000x1000 bitmap in a 1080x1920 view gives ratios 1.08 and
        // 1.92 and uses 1.92.
        val scaleFactor = max(scaleX, scaleY)

        val outerIndent = (afterBitmapWidth * scaleFactor) - screenWidth.toFloat()
        // Half of the overflow is shifted off each side to centre the bitmap. In the example above
        // the scaled width is 1920, the overflow is 840, and x moves by -420 while y stays at 0.
        val outerIndentX = -outerIndent / 2
        val outerIndent2 = (afterBitmapHeight * scaleFactor) - screenHeight.toFloat()
        val outerIndentY = -outerIndent2 / 2

        outerMatrix.set(Matrix().apply {
            setScale(scaleFactor, scaleFactor)
            postTranslate(outerIndentX, outerIndentY)
        })

        outerBitmapRect.set(
            RectF(0f, 0f, afterBitmapWidth, afterBitmapHeight)
        )

        // update animators
        circleOutAnimator.setFloatValues(0f, max(screenWidth, screenHeight) / 2)
        circleInAnimator.setFloatValues(max(screenWidth, screenHeight) / 2, 0f)
    }

    private fun updateCircleMatrix(
        startValue: Float,
        endValue: Float
    ) {
        // keeps the circle matrix at identity scale around the view center
        circleMatrix.setScale(1f, 1f, viewRect.centerX(), viewRect.centerY())
    }

    /**
     * Order matters: both matrices and the animator ranges must be current before the first frame
     * is drawn or animated.
     */
    private fun prepare() {
        updateInnerBitmapMatrix()
        updateCircleAnimators()

        updateCircleMatrix(
            0f,
            max(viewRect.width(), viewRect.height()) / 2
        )
    }

    /**
     * Uses the same cover-and-centre fit as updateCircleAnimators, but for the before bitmap,
     * which the inner layer draws.
     */
    private fun updateInnerBitmapMatrix() {
        val afterBitmapWidth = currentState?.beforeImageBitmap?.width?.toFloat() ?: 0f
        val afterBitmapHeight = currentState?.beforeImageBitmap?.height?.toFloat() ?: 0f

        val screenWidth = viewRect.width()
        val screenHeight = viewRect.height()

        val scaleX = screenWidth.toFloat() / afterBitmapWidth
        val scaleY = screenHeight.toFloat() / afterBitmapHeight

        val scaleFactor = max(scaleX, scaleY)

        val innerIndent = (afterBitmapWidth * scaleFactor) - screenWidth.toFloat()
        val innerIndentX = -innerIndent / 2
        val innerIndent2 = (afterBitmapHeight * scaleFactor) - screenHeight.toFloat()
        val innerIndentY = -innerIndent2 / 2

        innerMatrix.set(Matrix().apply {
            setScale(scaleFactor, scaleFactor)
            postTranslate(innerIndentX, innerIndentY)
        })

        innerBitmapRect.set(
            RectF(0f, 0f, afterBitmapWidth, afterBitmapHeight)
        )
    }

    /**
     * The circle-in and circle-out handlers do the same work: they rebuild the circle for the
     * current radius and ask the host to redraw.
     */
    private fun onCircleInUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float

        updateCircleBounds(animatedValue)

        updateCircleMatrix(
            animatedValue,
            max(viewRect.width(), viewRect.height()) / 2
        )

        invalidateCallback?.invoke()
    }

    private fun onCircleOutUpdate(animation: ValueAnimator) {
        val animatedValue = animation.animatedValue as Float

        updateCircleBounds(animatedValue)

        updateCircleMatrix(
            animatedValue,
            max(viewRect.width(), viewRect.height()) / 2
        )

        invalidateCallback?.invoke()
    }

    /**
     * Drawn unclipped, so the after image shows wherever the inner layer leaves a gap.
     */
    private fun drawOuterBitmap(canvas: Canvas) {
        tempMatrix.reset()
        tempMatrix.set(outerMatrix)
        tempMatrix.postConcat(circleMatrix)
        drawBitmapWithMatrix(
            canvas,
            currentState?.afterImageBitmap,
            tempMatrix,
            outerPaint
        )
    }

    /**
     * DIFFERENCE keeps only the area outside the circle, so the before image surrounds a hole
     * through which the after image shows.
     */
    private fun drawInnerBitmap(canvas: Canvas) {
        val canvasSaveId = canvas.save()

        try {
            canvas.clipPath(
                circlePath,
                Region.Op.DIFFERENCE
            )

            tempMatrix.reset()
            tempMatrix.set(innerMatrix)
            tempMatrix.postConcat(circleMatrix)

            drawBitmapWithMatrix(
                canvas,
                currentState?.beforeImageBitmap,
                tempMatrix,
                innerPaint
            )
        } finally {
            // Restoring in finally removes the clip even if drawing throws, so it never carries
            // over into later drawing on the canvas.
            canvas.restoreToCount(canvasSaveId)
        }
    }

    /**
     * Shared scratch matrix, reset before each use, so drawing a frame does not allocate.
     */
    private var tempMatrix = Matrix()

    private fun cancelAnimations() {
        circleInAnimator.removeAllUpdateListeners()
        circleOutAnimator.removeAllUpdateListeners()
        circleInAnimator.cancel()
        circleOutAnimator.cancel()
    }

    override fun stop() {
        // running is cleared before cancelling so the end callbacks that cancel() fires do not
        // chain into a new run.
        running = false
        cancelAnimations()
    }

    override fun drawFrame(canvas: Canvas) {
        drawOuterBitmap(canvas)
        drawInnerBitmap(canvas)
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    ) {

        // Other transition kinds are ignored, and state from any earlier setup is kept.
        if (viewState !is TransitionState.ZoomOutWithCircleMask) {
            return
        }

        this.currentState = viewState
        this.viewRect.set(viewRect)

        this.invalidateCallback = invalidateRequested

        start()
    }

    override fun start() {

        if (currentState == null) {
            return
        }

        // While running, a second setup replaces the state and viewRect and re-runs prepare, but
        // does not restart the animators.
        if (running) {
            prepare()
            return
        }

        running = true

        prepare()

        // Asks for a first frame at once, before the growing animator's start delay ends.
        invalidateCallback?.invoke()

        addUpdateListeners()
        circleOutAnimator.start()
    }

    /**
     * Centres the circle in the view. The path radius is the half-diagonal of the square bounds,
     * so it is the animated radius times √2: a value of 100 gives about 141.4.
     */
    fun updateCircleBounds(radius: Float) {
        circleRect.set(
            viewRect.centerX() - radius,
            viewRect.centerY() - radius,
            viewRect.centerX() + radius,
            viewRect.centerY() + radius
        )

        circlePath.reset()
        circlePath.addCircle(
            circleRect.centerX(),
            circleRect.centerY(),
            hypot(circleRect.width() / 2f, circleRect.height() / 2),
            Path.Direction.CW
        )
    }
}
