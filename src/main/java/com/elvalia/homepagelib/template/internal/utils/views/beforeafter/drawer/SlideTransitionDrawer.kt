/*
 * Loops a wipe between two images: the before image fills the view, the after image is drawn over
 * it clipped to the strip from x=0 to clipRect.right, and a white bar centred on that edge acts as
 * the divider. Two ValueAnimators move the edge from 0 to half the view width and back, and each
 * one's end listener starts the other while running is true. setup stores the state and bounds and
 * refreshes the geometry, which also sets the animator ranges; start then runs the rightward slide
 * first.
 */
package com.elvalia.homepagelib.template.internal.utils.views.beforeafter.drawer

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.transition.TransitionState
import com.elvalia.homepagelib.template.internal.utils.extensions.drawBitmap
import kotlin.math.max

class SlideTransitionDrawer : BeforeAfterDrawer {

    //Slide Drawer
    private var slideState: TransitionState.SlideHalfAndBackWithDivider? = null
    /**
     * Set in setup and called after every change to the edge, so the host view redraws.
     */
    private var invalidateRequest: (() -> Unit)? = null

    /**
     * Read by the end listeners to keep the loop going, and by start so that it cannot run twice.
     */
    private var running = false

    private var viewRect = RectF()

    private var beforeMatrix = Matrix()
    private var beforeRect = RectF()
    private val beforePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var overlayMatrix = Matrix()
    private var overlayRect = RectF()
    private val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Only right moves while animating; left stays 0, so the after image is revealed from the left
     * edge.
     */
    private val clipRect = RectF()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val maskRect = RectF()

    private val slideRightUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onSlideRightUpdate(it)
    }

    private val slideLeftUpdateListener = ValueAnimator.AnimatorUpdateListener {
        onSlideLeftUpdate(it)
    }


    /**
     * Created with a 0-to-0 range; updateSlideGeometry sets the real range once the width is
     * known. The 1200 ms delay comes back before every rightward run.
     */
    private var slideToRightValueAnimator: ValueAnimator = ValueAnimator.ofFloat(
        0f, 0f
    ).apply {
        duration = 1200
        interpolator = FastOutSlowInInterpolator()
        startDelay = 1200
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // cancel() also ends the animator, which is why stop clears running before cancelling;
            // otherwise this would restart the loop.
            override fun onAnimationEnd(animation: Animator?) {
                if (running) {
                    slideToLeftValueAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * Slides from half the width back to 0 with no delay, then hands back to the rightward slide.
     */
    private var slideToLeftValueAnimator: ValueAnimator = ValueAnimator.ofFloat(
        0f, 0f
    ).apply {
        duration = 1200
        interpolator = FastOutSlowInInterpolator()
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (running) {
                    slideToRightValueAnimator.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * The edge is not reset here, so the last clip and divider position stay on screen after
     * stopping.
     */
    override fun stop() {
        running = false
        cancelAnimations()
    }

    /**
     * The layers go bottom to top: the full before image, then the clipped after image, then the
     * divider bar over their boundary.
     */
    override fun drawFrame(canvas: Canvas) {
        drawBefore(canvas)
        drawOverlay(canvas)
        drawMask(canvas)
    }

    override fun setup(
        parent: View,
        viewRect: RectF,
        viewState: TransitionState,
        invalidateRequested: () -> Unit
    ) {
        if (viewState is TransitionState.SlideHalfAndBackWithDivider) {
            slideState = viewState
            this.viewRect.set(viewRect)
            this.invalidateRequest = invalidateRequested

            // Geometry is refreshed here as well as in start, because start returns early while
            // running and a new size must still update the matrices and ranges.
            refreshGeometry()

            start()
        }
    }

    override fun start() {
        if (running) {
            return
        }

        running = true

        refreshGeometry()

        invalidateRequest?.invoke()

        attachUpdateListeners()

        // The rightward slide starts with a zero-width clip, so only the before image and half of
        // the divider show during its 1200 ms delay.
        slideToRightValueAnimator.start()
    }

    private fun attachUpdateListeners() {
        slideToRightValueAnimator.addUpdateListener(slideRightUpdateListener)
        slideToLeftValueAnimator.addUpdateListener(slideLeftUpdateListener)
    }

    /**
     * Centre-crops the after image. For example, a 2000x1000 bitmap in a 1080x1080 view gives
     * ratios 0.54 and 1.08, so the scale is 1.08 and the scaled size is 2160x1080; deltaX is
     * (2160-1080)*-0.5 = -540.
     */
    private fun updateSlideGeometry() {
        val afterImageWidth = slideState?.afterImageBitmap?.width?.toFloat() ?: 0f
        val afterImageHeight = slideState?.afterImageBitmap?.height?.toFloat() ?: 0f


        val dstWidth = viewRect.width()
        val dstHeight = viewRect.height()

        val scale = max(dstWidth / afterImageWidth, dstHeight / afterImageHeight)

        val newMatrix = Matrix().apply {
            setScale(scale, scale)

            val scaledSrcWidth = afterImageWidth * scale
            val scaledSrcHeight = afterImageHeight * scale

            val deltaX = (scaledSrcWidth - dstWidth) * -0.5f
            val deltaY = (scaledSrcHeight - dstHeight) * -0.5f

            postTranslate(
                deltaX,
                deltaY
            )
        }

        overlayMatrix.set(newMatrix)

        overlayRect.set(
            RectF(
                0f,
                0f,
                afterImageWidth,
                afterImageHeight
            )
        )

        // Collapses the clip to zero width at x=0, so the after image stays hidden until an
        // animator moves the right edge.
        clipRect.set(
            RectF(
                0f,
                viewRect.top,
                0f,
                viewRect.bottom
            )
        )

        // The wipe goes no further than the centre: a 1080 px wide view slides between 0 and 540.
        val rightValue = dstWidth / 2f

        slideToRightValueAnimator.setFloatValues(
            0f,
            rightValue
        )

        slideToLeftValueAnimator.setFloatValues(
            rightValue,
            0f
        )
    }

    /**
     * updateMaskRect reads clipRect, so it has to run after updateSlideGeometry has reset it.
     */
    private fun refreshGeometry() {
        updateBeforeMatrix()
        updateSlideGeometry()
        updateMaskRect()
    }

    /**
     * Centres a bar twice dividerWidthInPixel wide on the clip edge; with dividerWidthInPixel 3
     * and the edge at 540, it spans 537 to 543. Does nothing while slideState is null.
     */
    fun updateMaskRect() {
        slideState?.let { state ->
            val halfDividerWidth = state.dividerWidthInPixel
            val rightEdge = clipRect.right
            maskRect.set(
                rightEdge - halfDividerWidth,
                clipRect.top,
                rightEdge + halfDividerWidth,
                clipRect.bottom
            )
        }
    }

    /**
     * Takes its size from afterImageBitmap, so beforeMatrix comes out equal to overlayMatrix.
     */
    private fun updateBeforeMatrix() {
        val beforeWidth = slideState?.afterImageBitmap?.width?.toFloat() ?: 0f
        val beforeHeight = slideState?.afterImageBitmap?.height?.toFloat() ?: 0f

        val dstWidth = viewRect.width()
        val dstHeight = viewRect.height()

        val scale = max(dstWidth / beforeWidth, dstHeight / beforeHeight)

        val newMatrix = Matrix().apply {
            setScale(scale, scale)

            val scaledSrcWidth = beforeWidth * scale
            val scaledSrcHeight = beforeHeight * scale

            val deltaX = (scaledSrcWidth - dstWidth) * -0.5f
            val deltaY = (scaledSrcHeight - dstHeight) * -0.5f

            postTranslate(
                deltaX,
                deltaY
            )
        }

        beforeMatrix.set(newMatrix)
        beforeRect.set(
            RectF(0f, 0f, beforeWidth, beforeHeight)
        )
    }

    private fun drawOverlay(canvas: Canvas) {
        // restoreToCount removes the clip again, so the divider drawn afterwards is not cut off by
        // it.
        val saveCount = canvas.save()
        try {
            canvas.clipRect(clipRect)
            canvas.drawBitmap(
                slideState?.afterImageBitmap,
                overlayMatrix,
                overlayPaint
            )
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawBefore(canvas: Canvas) {
        canvas.drawBitmap(
            slideState?.beforeImageBitmap,
            beforeMatrix,
            beforePaint
        )
    }

    fun drawMask(canvas: Canvas) {
        canvas.drawRect(maskRect, maskPaint)
    }

    private fun cancelAnimations() {
        //Remove animation listeners
        slideToRightValueAnimator.removeAllUpdateListeners()
        slideToLeftValueAnimator.removeAllUpdateListeners()

        //Cancel animations
        slideToRightValueAnimator.cancel()
        slideToLeftValueAnimator.cancel()
    }

    /**
     * Moves the clip edge and the divider together, then asks for a redraw.
     */
    private fun onSlideRightUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        clipRect.right = animatedValue
        updateMaskRect()
        invalidateRequest?.invoke()
    }

    /**
     * Same as the rightward update, with values falling from half the width to 0.
     */
    private fun onSlideLeftUpdate(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Float
        clipRect.right = animatedValue
        updateMaskRect()

        invalidateRequest?.invoke()
    }
}
