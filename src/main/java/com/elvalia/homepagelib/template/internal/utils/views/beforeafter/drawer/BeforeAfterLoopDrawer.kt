/*
 * Draws an animated before/after comparison. A cover-fitted base bitmap is drawn first, then an
 * overlay bitmap clipped to a rectangle whose right edge sweeps across the view, then a white
 * divider bar that follows that edge. setup() takes the bitmaps, bounds and divider width from a
 * SlideHalfAndContinueWithDivider state and restarts the loop. start() computes the matrices and
 * sweep ranges, and three ValueAnimators then hand off to each other through their end callbacks
 * while the animating flag is set. Each animator frame moves clipRect.right, repositions the bar
 * and asks the host to redraw. Until both bitmaps are present only the placeholder is drawn.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.transition.TransitionState
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmap

class BeforeAfterLoopDrawer : BeforeAfterDrawer {

    /**
     * Null until setup() receives a state of the matching type; while null, start() returns at
     * once and updateHighlightRect() does nothing.
     */
    private var viewState: TransitionState.SlideHalfAndContinueWithDivider? = null

    /**
     * Redraw request from the host, stored by setup(); invoked once after the layout pass in
     * start() and again on every animator frame.
     */
    private var invalidateCallback: (() -> Unit)? = null

    /**
     * Blocks a second start() while the loop runs, and gates the hand-off in each onAnimationEnd.
     */
    private var animating = false
    private var baseBitmap: Bitmap? = null
    private var overlayBitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = null

    /**
     * Its width and height drive every cover-fit matrix and the sweep ranges.
     */
    private var viewBounds = RectF()

    private var placeholderMatrix = Matrix()
    private var placeholderRect = RectF()
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var baseMatrix = Matrix()
    private var baseRect = RectF()
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var overlayMatrix = Matrix()
    private var overlayRect = RectF()
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Overlay visibility area: the left edge stays at minus the divider width and the right edge
     * is the animated value, so the overlay shows only left of the divider.
     */
    private val clipRect = RectF()

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    /**
     * Centered on clipRect.right and extending dividerWidth to each side, so the bar is twice
     * dividerWidth wide.
     */
    private val highlightRect = RectF()

    private lateinit var leftToMiddleAnimator: ValueAnimator
    private lateinit var middleToRightAnimator: ValueAnimator
    private lateinit var rightToLeftAnimator: ValueAnimator

    /**
     * Listeners are added on each successful start() and removed in cancelAnimations(), so each
     * animator has at most one across stop/start cycles.
     */
    private fun addUpdateListeners() {
        leftToMiddleAnimator.addUpdateListener(leftToMiddleListener)
        middleToRightAnimator.addUpdateListener(middleToRightListener)
        rightToLeftAnimator.addUpdateListener(rightToLeftListener)
    }

    /**
     * Scale is the larger axis ratio, so the bitmap fills the view and any overflow is cropped
     * equally on both sides. For example, a 200x100 bitmap in a 100x100 view gets scale 1 and an x
     * shift of -50. The range reaches dividerWidth past each edge so the bar can leave the view
     * completely: for width 1000 and divider 4, the sweeps run 1004 to -4, then -4 to 500, then
     * 500 to 1004.
     */
    private fun updateSlideRanges() {
        val bitmapWidth = overlayBitmap?.width?.toFloat() ?: 0f
        val bitmapHeight = overlayBitmap?.height?.toFloat() ?: 0f
        val viewWidth = viewBounds.width()
        val viewHeight = viewBounds.height()
        val scaleX = viewWidth / bitmapWidth
        val scaleY = viewHeight / bitmapHeight
        val scale = maxOf(scaleX, scaleY)
        val centeredMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                -(bitmapWidth * scale - viewWidth) / 2f,
                -(bitmapHeight * scale - viewHeight) / 2f
            )
        }
        overlayMatrix.set(centeredMatrix)
        overlayRect.set(0f, 0f, bitmapWidth, bitmapHeight)

        val dividerWidth = viewState?.dividerWidthInPixel ?: 0f
        val slideClipMaxRange = viewWidth + dividerWidth
        val slideClipMinRange = 0 - dividerWidth

        // The right edge starts at the maximum, so the overlay is fully shown before the first
        // right-to-left sweep.
        clipRect.set(
            slideClipMinRange,
            viewBounds.top,
            slideClipMaxRange,
            viewBounds.bottom
        )

        val middle = viewWidth / 2f

        leftToMiddleAnimator.setFloatValues(slideClipMinRange, middle)
        middleToRightAnimator.setFloatValues(middle, slideClipMaxRange)
        rightToLeftAnimator.setFloatValues(slideClipMaxRange, slideClipMinRange)
    }

    /**
     * updateHighlightRect() must come after updateSlideRanges(), because it reads the clipRect
     * that updateSlideRanges() has just reset.
     */
    private fun updateLayout() {
        updatePlaceholderMatrix()
        updateBaseMatrix()
        updateSlideRanges()
        updateHighlightRect()
    }

    /**
     * Same cover-fit as the overlay; the base bitmap is drawn unclipped under it.
     */
    private fun updateBaseMatrix() {
        val bitmapWidth = baseBitmap?.width?.toFloat() ?: 0f
        val bitmapHeight = baseBitmap?.height?.toFloat() ?: 0f
        val viewWidth = viewBounds.width()
        val viewHeight = viewBounds.height()
        val scaleX = viewWidth / bitmapWidth
        val scaleY = viewHeight / bitmapHeight
        val scale = maxOf(scaleX, scaleY)
        val centeredMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                -(bitmapWidth * scale - viewWidth) / 2f,
                -(bitmapHeight * scale - viewHeight) / 2f
            )
        }
        baseMatrix.set(centeredMatrix)
        baseRect.set(0f, 0f, bitmapWidth, bitmapHeight)
    }

    private fun updateHighlightRect() {
        viewState?.let {
            val dividerWidth = it.dividerWidthInPixel

            val middleX = clipRect.right
            highlightRect.set(
                middleX - dividerWidth,
                clipRect.top,
                middleX + dividerWidth,
                clipRect.bottom
            )
        }
    }

    /**
     * Also called directly from setup(), so the placeholder is positioned even when start()
     * returns early for a missing bitmap.
     */
    private fun updatePlaceholderMatrix() {
        val bitmapWidth = placeholderBitmap?.width?.toFloat() ?: 0f
        val bitmapHeight = placeholderBitmap?.height?.toFloat() ?: 0f
        val viewWidth = viewBounds.width()
        val viewHeight = viewBounds.height()
        val scaleX = viewWidth / bitmapWidth
        val scaleY = viewHeight / bitmapHeight
        val scale = maxOf(scaleX, scaleY)
        val centeredMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                -(bitmapWidth * scale - viewWidth) / 2f,
                -(bitmapHeight * scale - viewHeight) / 2f
            )
        }
        placeholderMatrix.set(centeredMatrix)
        placeholderRect.set(0f, 0f, bitmapWidth, bitmapHeight)
    }


    /**
     * Restoring to the saved count in finally keeps the clip from also cutting the highlight drawn
     * next.
     */
    private fun drawOverlay(canvas: Canvas) {
        val saveCount = canvas.save()
        try {
            canvas.clipRect(clipRect)
            drawBitmap(canvas, overlayBitmap, overlayMatrix, overlayPaint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawBase(canvas: Canvas) {
        drawBitmap(canvas, baseBitmap, baseMatrix, basePaint)
    }

    private fun drawHighlight(canvas: Canvas) {
        canvas.drawRect(highlightRect, highlightPaint)
    }

    private fun drawPlaceholder(canvas: Canvas) {
        drawBitmap(canvas, placeholderBitmap, placeholderMatrix, placeholderPaint)
    }

    private fun cancelAnimations() {
        leftToMiddleAnimator.removeAllUpdateListeners()
        middleToRightAnimator.removeAllUpdateListeners()
        rightToLeftAnimator.removeAllUpdateListeners()

        leftToMiddleAnimator.cancel()
        middleToRightAnimator.cancel()
        rightToLeftAnimator.cancel()
    }

    /**
     * The flag is cleared before cancelling because ValueAnimator.cancel() also calls
     * onAnimationEnd; if the flag were still set, that callback would start the next animator and
     * the loop would go on.
     */
    override fun stop() {
        animating = false
        cancelAnimations()
    }

    /**
     * Runs only with a state, both bitmaps and no loop already active; otherwise the flag stays
     * false and drawFrame() keeps showing the placeholder. The first leg is right-to-left, waiting
     * out the reverse delay.
     */
    override fun start() {
        if (viewState == null) {
            return
        }
        if (animating) {
            return
        }

        if (baseBitmap != null && overlayBitmap != null) {
            animating = true

            updateLayout()
            // Shows the fully revealed overlay during the first animator's start delay.
            invalidateCallback?.invoke()

            addUpdateListeners()
            rightToLeftAnimator.start()
        }
    }

    /**
     * Layer order: the base bitmap, then the clipped overlay over it, then the bar over their
     * boundary.
     */
    override fun drawFrame(canvas: Canvas) {
        if (baseBitmap == null || overlayBitmap == null) {
            drawPlaceholder(canvas)
        } else {
            drawBase(canvas)
            drawOverlay(canvas)
            drawHighlight(canvas)
        }
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    ) {
        // A state of any other type is ignored, and the previous setup stays in effect.
        if (viewState is TransitionState.SlideHalfAndContinueWithDivider) {
            this.viewState = viewState
            this.viewBounds.set(viewRect)
            invalidateCallback = invalidateRequested

            // Only these two animators take delays from the state; middleToRight follows
            // leftToMiddle with no delay.
            leftToMiddleAnimator.startDelay = viewState.startDelay
            rightToLeftAnimator.startDelay = viewState.reverseDelay

            placeholderBitmap = viewState.placeholderMediaState
            baseBitmap = viewState.beforeImageMediaState
            overlayBitmap = viewState.afterImageMediaState
            updatePlaceholderMatrix()

            // stop() comes first because start() alone would return while a loop is active; this
            // way the loop restarts with the new bitmaps and ranges.
            stop()
            start()
        }
    }

    // The three animators run in a loop: left -> middle -> right -> left, while animating.
    init {
        // The 0f to 0f range is replaced by updateSlideRanges() before any start; the 300 ms delay
        // is replaced in setup().
        leftToMiddleAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 1200L
            interpolator = FastOutSlowInInterpolator()
            startDelay = 300L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                // Each end callback starts the next leg only while the loop is active, giving
                // right to left, left to middle, middle to right, then around again.
                override fun onAnimationEnd(animation: Animator) {
                    if (animating) {
                        middleToRightAnimator.start()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }

        middleToRightAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 1200L
            interpolator = FastOutSlowInInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    if (animating) {
                        rightToLeftAnimator.start()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }

        // start() launches this animator first; setup() replaces its 800 ms delay with the state's
        // reverse delay.
        rightToLeftAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 1200L
            startDelay = 800L
            interpolator = FastOutSlowInInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    if (animating) {
                        leftToMiddleAnimator.start()
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }
            })
        }
    }

    /**
     * Kept as fields so addUpdateListeners() can attach these instances. They are initialised
     * after the init block and are first read in start().
     */
    private val leftToMiddleListener =
        ValueAnimator.AnimatorUpdateListener { animation -> onLeftToMiddleUpdate(animation) }

    private val middleToRightListener =
        ValueAnimator.AnimatorUpdateListener { animation -> onMiddleToRightUpdate(animation) }

    private val rightToLeftListener =
        ValueAnimator.AnimatorUpdateListener { animation -> onRightToLeftUpdate(animation) }

    /**
     * All three handlers do the same work: set the overlay's right edge to the animated value,
     * recentre the bar on it and request a redraw.
     */
    private fun onLeftToMiddleUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        clipRect.right = value
        updateHighlightRect()
        invalidateCallback?.invoke()
    }

    private fun onMiddleToRightUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        clipRect.right = value
        updateHighlightRect()
        invalidateCallback?.invoke()
    }

    private fun onRightToLeftUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        clipRect.right = value
        updateHighlightRect()
        invalidateCallback?.invoke()
    }
}
