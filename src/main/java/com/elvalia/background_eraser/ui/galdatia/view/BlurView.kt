/*
 * Composites a movable cut-out of srcBitmap over a background that is fitted inside the view and
 * optionally blurred. segmentedBitmap is drawn into an offscreen layer, and srcBitmap is painted
 * over it with SRC_IN, so source pixels show only where the segmented bitmap has alpha; the layer
 * is then merged onto the background. Pinch, drag and rotate callbacks from GestureHandler edit
 * imageMatrix, while bgFitMatrix and clipRect follow the background and view sizes.
 * getResultBitmap repeats the same drawing at the background's own resolution, and BlurViewState
 * carries the radius and placement across recreation.
 */
package com.elvalia.background_eraser.ui.galdatia.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import app.blur.BlurProcessor

import eg.GestureHandler

import mf.ConsumerHelper

class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), GestureHandler.TransformListener {

    private val gestures = GestureHandler(context, this)

    private val bgMatrix = Matrix()

    /**
     * Blurred copy delivered by blurProcessor; while it is null or recycled, drawing falls back to
     * bgBitmap placed with bgFitMatrix.
     */
    private var blurBitmap: Bitmap? = null
    private val blurProcessor = BlurProcessor()

    var segmentedBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

    var srcBitmap: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                srcRect.set(0f, 0f, value.width.toFloat(), value.height.toFloat())
                fitImageMatrix()
            }
            invalidate()
        }

    /**
     * Set once a saved matrix is restored, it turns fitImageMatrix into a no-op so later bitmap or
     * size changes keep the user's placement; nothing in this class clears it.
     */
    private var hasRestoredMatrix = false
    private val srcRect = RectF()

    private val imageMatrix = Matrix()

    var bgBitmap: Bitmap? = null
        set(value) {
            field = value
            // Dropping the old blur shows the new background unblurred until a fresh result
            // arrives; a non-zero radius requests one with force set.
            blurBitmap = null
            fitBgBitmap()
            if (blurRadius != 0) {
                applyBlur(blurRadius, true)
            }
            invalidate()
        }

    private val bgFitMatrix = Matrix()
    private val bgRect = RectF()
    private var blurRadius: Int = 0

    private val viewRect = RectF()
    private val clipRect = RectF()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    override fun onScale(detector: ScaleGestureDetector) {
        imageMatrix.postScale(
            detector.scaleFactor,
            detector.scaleFactor,
            detector.focusX,
            detector.focusY
        )
        invalidate()
    }

    override fun onMove(dx: Float, dy: Float) {
        imageMatrix.postTranslate(-dx, -dy)
        invalidate()
    }

    private val points = FloatArray(2)

    override fun onRotate(angle: Float) {
        // Rotation pivots on the image's current on-screen center: the bitmap center in source
        // coordinates is mapped through imageMatrix.
        points[0] = srcRect.centerX()
        points[1] = srcRect.centerY()
        imageMatrix.mapPoints(points)
        imageMatrix.postRotate(angle, points[0], points[1])
        invalidate()
    }

    fun getResultBitmap(): Bitmap? {

        // Empty rects mean no background has been fitted or the view has no size, and the scale
        // below would divide by zero.
        if (clipRect.width() == 0f || clipRect.height() == 0f) return null
        if (bgRect.width() == 0f || bgRect.height() == 0f) return null

        val scaleX = bgRect.width() / clipRect.width()
        val scaleY = bgRect.height() / clipRect.height()
        // Output keeps the background's pixel size; e.g. a 2000x1000 background in a 1000x1000
        // view fits at 0.5 into clipRect (0,250,1000,750), so finalScale = min(2000/1000,
        // 1000/500) = 2 and the clip area is redrawn at twice its size.
        val finalScale = minOf(scaleX, scaleY)

        val canvas = Canvas()
        val resultBitmap =
            Bitmap.createBitmap(
                bgRect.width().toInt(),
                bgRect.height().toInt(),
                Bitmap.Config.ARGB_8888
            )
        canvas.setBitmap(resultBitmap)

        val matrix = Matrix()
        // The clip area's corner is moved to the origin before scaling, so view coordinates land
        // on output pixels.
        matrix.preTranslate(-clipRect.left, -clipRect.top)
        matrix.postScale(finalScale, finalScale)
        canvas.concat(matrix)

        if (blurBitmap == null || blurBitmap?.isRecycled == true) {
            ConsumerHelper.withBitmap(bgBitmap) {
                canvas.drawBitmap(it, bgFitMatrix, bitmapPaint)
            }
        } else {
            ConsumerHelper.withBitmap(blurBitmap) {
                canvas.drawBitmap(it, bgMatrix, bitmapPaint)
            }
        }
        // The layer keeps SRC_IN from cutting into the background, since the mask step only sees
        // the segmented pixels drawn into this layer.
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        ConsumerHelper.withBitmap(segmentedBitmap) {
            canvas.drawBitmap(it, imageMatrix, bitmapPaint)
        }

        ConsumerHelper.withBitmap(srcBitmap) {
            canvas.drawBitmap(it, imageMatrix, maskPaint)
        }

        canvas.restore()

        return resultBitmap
    }

    override fun onDraw(canvas: Canvas) {
        canvas.clipRect(clipRect)
        if (blurBitmap == null || blurBitmap?.isRecycled == true) {
            ConsumerHelper.withBitmap(bgBitmap) {
                canvas.drawBitmap(it, bgFitMatrix, bitmapPaint)
            }
        } else {
            ConsumerHelper.withBitmap(blurBitmap) {
                canvas.drawBitmap(it, bgMatrix, bitmapPaint)
            }
        }

        canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG)

        ConsumerHelper.withBitmap(segmentedBitmap) {
            canvas.drawBitmap(it, imageMatrix, bitmapPaint)
        }

        ConsumerHelper.withBitmap(srcBitmap) {
            canvas.drawBitmap(it, imageMatrix, maskPaint)
        }
        canvas.restore()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is BlurViewState) {
            super.onRestoreInstanceState(state.superState)
            blurRadius = state.blurRadius
            imageMatrix.set(state.matrix)
            hasRestoredMatrix = true
            invalidate()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return super.onSaveInstanceState()?.let { BlurViewState(it) }
            ?.also { savedState ->
                savedState.blurRadius = blurRadius
                savedState.matrix = imageMatrix
            }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
        fitImageMatrix()
        fitBgBitmap()
        // The blur is requested again after a resize, including after a state restore, where only
        // the radius survives.
        if (bgBitmap != null && blurRadius != 0) {
            applyBlur(blurRadius)
        }
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        // Each detector is called before the results are combined, so all three see every event;
        // an exception from the rotation detector counts as not handled.
        val handledScale = gestures.scaleDetector().onTouchEvent(event)
        val handledMove = gestures.moveDetector().onTouchEvent(event)
        val handledRotation = run {
            try {
                gestures.rotationDetector().onTouchEvent(event)
            } catch (e: Exception) {
                false
            }
        }
        return handledScale || handledMove || handledRotation
    }

    private fun fitBgBitmap() {
        bgBitmap?.let {

            bgRect.set(0f, 0f, it.width.toFloat(), it.height.toFloat())
            // The smaller ratio fits the whole background inside the view; clipRect becomes its
            // on-screen bounds, used by onDraw and getResultBitmap.
            val scale =
                minOf(viewRect.width() / bgRect.width(), viewRect.height() / bgRect.height())
            val offsetY = (viewRect.height() - bgRect.height() * scale) / 2f
            val offsetX = (viewRect.width() - bgRect.width() * scale) / 2f
            bgFitMatrix.setScale(scale, scale)
            bgFitMatrix.postTranslate(offsetX, offsetY)
            bgFitMatrix.mapRect(clipRect, bgRect)
            invalidate()
        }
    }

    private fun fitImageMatrix() {
        if (hasRestoredMatrix) return
        val scale =
            minOf(
                viewRect.width() / srcRect.width(),
                viewRect.height() / srcRect.height()
            )
        val offsetY = (viewRect.height() - srcRect.height() * scale) / 2f
        val offsetX = (viewRect.width() - srcRect.width() * scale) / 2f
        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(offsetX, offsetY)
    }

    fun applyBlur(radius: Int, force: Boolean = false) {
        blurRadius = radius

        // The radius passed on is radius*10/4 truncated: 4 becomes 10, 3 becomes 7.
        blurProcessor.requestBlur(
            bgBitmap,
            ((blurRadius * 10f) / 4).toInt(),
            force
        ) { onBlurResult(it) }
    }

    private fun onBlurResult(bitmap: Bitmap) {
        blurBitmap = bitmap
        // The blurred bitmap takes the background's fit, with blurProcessor.scale applied first in
        // the blurred bitmap's own coordinates.
        bgMatrix.set(bgFitMatrix)
        bgMatrix.preScale(blurProcessor.scale, blurProcessor.scale)
        invalidate()
    }
}
