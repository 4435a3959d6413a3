/*
 * Draws a before/after comparison that zooms while it slides. The before bitmap fills the view,
 * the after bitmap is drawn over it clipped from the left edge to an animated x position, and a
 * white divider bar follows that position. Both bitmaps use a cover-fit matrix from the after
 * image's size, followed by a shared zoom that grows from 1 to 1.2 as the divider moves right. Two
 * ValueAnimators alternate, sweeping from 0 to the view width and back, and hand off through their
 * end callbacks while isLooping is set.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import app.transition.TransitionState
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmap

class BeforeAfterSlideDrawer : BeforeAfterDrawer {

    /**
     * Supplies both bitmaps and the divider width; null until setup() receives a
     * ZoomAndSlideWithDivider state.
     */
    private var viewState: TransitionState.ZoomAndSlideWithDivider? = null

    private var invalidateCallback: (() -> Unit)? = null

    private var viewBounds = RectF()

    private var placeholderMatrix = Matrix()
    private var placeholderRect = RectF()
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var baseMatrix= Matrix()
    private var baseRect = RectF()
    private val basePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The left edge stays at 0 and the right edge is animated; the after image appears only inside
     * this area.
     */
    private val clipRect = RectF()

    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val highlightRect = RectF()


    /**
     * Zoom about the view center, applied after each fit matrix; it stays identity until the first
     * animator frame.
     */
    private val slideMatrix = Matrix()

    /**
     * Reused every frame to combine a fit matrix with slideMatrix without creating a new matrix
     * per draw.
     */
    private var tempMatrix = Matrix()


    private lateinit var slideToRightAnimator: ValueAnimator
    private lateinit var slideToLeftAnimator: ValueAnimator

    /**
     * stop() clears this before cancelling because cancel() also delivers onAnimationEnd, which
     * would otherwise start the other animator.
     */
    private var isLooping = false

    init {
        // The 0f to 0f range is replaced by updateSlideRanges(). The 500 ms delay applies before
        // every rightward sweep, while the leftward sweep starts at once.
        slideToRightAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 1200L
            interpolator = FastOutSlowInInterpolator()
            startDelay = 500L
            addUpdateListener { animation -> onSlideToRightUpdate(animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isLooping) slideToLeftAnimator.start()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        slideToLeftAnimator = ValueAnimator.ofFloat(0f, 0f).apply {
            duration = 1200L
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener { animation -> onSlideToLeftUpdate(animation) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isLooping) slideToRightAnimator.start()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }
    }

    /**
     * Cover-fits the after image: the larger axis ratio is used, so the image fills the view,
     * centered, with the overflow cropped. The clip collapses to zero width at the left, so the
     * after image starts hidden. The sweeps span exactly 0 to the view width, so half of the bar
     * lies outside the view at each end.
     */
    private fun updateSlideRanges(){
        val bitmapWidth = viewState?.afterImageBitmap?.width?.toFloat() ?: 0f
        val bitmapHeight = viewState?.afterImageBitmap?.height?.toFloat() ?: 0f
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
        clipRect.set(0f, viewBounds.top, 0f, viewBounds.bottom)

        slideToRightAnimator.setFloatValues(0f, viewWidth)
        slideToLeftAnimator.setFloatValues(viewWidth, 0f)
    }

    /**
     * updateHighlightRect() runs last because it reads the clipRect that updateSlideRanges() has
     * just reset.
     */
    private fun updateLayout() {
        updatePlaceholderMatrix()
        updateSlideRanges()
        updateHighlightRect()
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
     * Uses the after image's dimensions; drawPlaceholder() applies this matrix to the before
     * image.
     */
    private fun updatePlaceholderMatrix() {
        val bitmapWidth = viewState?.afterImageBitmap?.width?.toFloat() ?: 0f
        val bitmapHeight = viewState?.afterImageBitmap?.height?.toFloat() ?: 0f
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
     * The fit matrix is applied first and the zoom second, so the zoom acts in view coordinates
     * about the view center. The clip is restored afterward so it does not cut the bar.
     */
    private fun drawBase(canvas: Canvas) {
        val saveCount = canvas.save()
        try {
            canvas.clipRect(clipRect)
            tempMatrix.reset()
            tempMatrix.set(baseMatrix)
            tempMatrix.postConcat(slideMatrix)
            drawBitmap(canvas, viewState?.afterImageBitmap, tempMatrix, basePaint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawPlaceholder(canvas: Canvas) {
        tempMatrix.reset()
        tempMatrix.set(placeholderMatrix)
        tempMatrix.postConcat(slideMatrix)
        drawBitmap(canvas, viewState?.beforeImageBitmap, tempMatrix, placeholderPaint)
    }

    private fun drawHighlight(canvas: Canvas) {
        canvas.drawRect(highlightRect, highlightPaint)
    }

    /**
     * Both handlers feed the same value to the clip edge, the bar and the zoom, so the reveal and
     * the zoom stay in step.
     */
    private fun onSlideToRightUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        clipRect.right = value
        updateHighlightRect()
        applyZoom(value,viewBounds.width())
        invalidateCallback?.invoke()
    }

    private fun onSlideToLeftUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        clipRect.right = value
        updateHighlightRect()
        applyZoom(value,viewBounds.width())
        invalidateCallback?.invoke()
    }

    // Zooms around the view center by up to 20% as the divider moves to the right edge.
    fun applyZoom(position: Float, viewWidth: Float) {
        val zoom = 1f + position * 0.2f / viewWidth
        slideMatrix.setScale(zoom, zoom, viewBounds.centerX(), viewBounds.centerY())
    }

    override fun stop() {
        isLooping = false
        slideToRightAnimator.cancel()
        slideToLeftAnimator.cancel()
    }

    /**
     * isStarted is also true during a start delay, so a loop that is running or waiting is left as
     * it is, with only the flag set again.
     */
    override fun start() {
        isLooping = true
        if (slideToRightAnimator.isStarted) {
            return
        }
        if (slideToLeftAnimator.isStarted) {
            return
        }
        slideToRightAnimator.start()
    }

    /**
     * Layer order: the zoomed before image, the clipped zoomed after image, then the unzoomed bar.
     */
    override fun drawFrame(canvas: Canvas) {
        drawPlaceholder(canvas)
        drawBase(canvas)
        drawHighlight(canvas)
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    ) {
        // A state of any other type is ignored. No stop() is called here, and start() does not
        // restart an animator that has already started.
        if (viewState is TransitionState.ZoomAndSlideWithDivider) {
            this.viewState = viewState
            this.viewBounds.set(viewRect)
            invalidateCallback = invalidateRequested

            updateLayout()

            start()
        }
    }
}
