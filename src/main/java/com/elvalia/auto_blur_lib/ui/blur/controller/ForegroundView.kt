/*
 * Draws a tiled pattern across the view and, over it, the source image cut out by a segmentation
 * bitmap, fitted and centered without cropping. setSegmentedBitmap supplies the bitmap size and
 * onSizeChanged the view size; both rebuild the fit matrix and its mapped rectangle. onDraw
 * composites inside an offscreen layer so the cut-out never blends with the pattern.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.elvalia.background_eraser.R

import mf.ConsumerHelper.withBitmap

class ForegroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val matrix: Matrix = Matrix()

    private val viewRect = RectF()
    private val mappedRect = RectF()
    private val bitmapRect = RectF()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        // SRC_IN keeps drawn pixels only where the layer already has alpha, scaled by that alpha.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val srcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * Decoded from a drawable resource once per view; the REPEAT shader tiles it in both
     * directions.
     */
    private val patternBitmap =
        BitmapFactory.decodeResource(resources, R.drawable.ic_dama_pattern)

    private val patternShader = BitmapShader(
        patternBitmap,
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )

    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    private var srcBitmap: Bitmap? = null

    private var segmentedBitmap: Bitmap? = null

    /**
     * Set image
     */

    fun setSrcBitmap(bitmap: Bitmap?) {
        // No matrix update here: srcBitmap is drawn with the matrix derived from segmentedBitmap's
        // size, so it lines up only when both bitmaps share dimensions.
        srcBitmap = bitmap
        invalidate()
    }

    /**
     * Set segmentation result
     */

    fun setSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
        if (bitmap != null) {
            bitmapRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            updateFitMatrix()
            mapBitmapRect()
        }
        invalidate()
    }

    /**
     * Update fit matrix if image or view size changed
     */

    private fun updateFitMatrix() {
        val scaleX = viewRect.width() / bitmapRect.width()
        val scaleY = viewRect.height() / bitmapRect.height()

        // The smaller scale fits the whole bitmap inside the view: a 1000x500 view and a 200x200
        // bitmap give 2.5, a 500x500 image with dx = 250 and dy = 0.
        val scale = minOf(scaleX, scaleY)

        val dx = (viewRect.width() - bitmapRect.width() * scale) / 2.0f
        val dy = (viewRect.height() - bitmapRect.height() * scale) / 2.0f

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
    }

    private fun mapBitmapRect() {
        // mappedRect is the on-screen area the bitmap occupies and bounds the layer in onDraw.
        matrix.mapRect(mappedRect, bitmapRect)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(viewRect, patternPaint)

        // Without this layer SRC_IN would test against the pattern's alpha; here the segmented
        // bitmap is the destination, and restore blends the result over the pattern.
        canvas.saveLayer(mappedRect, null, Canvas.ALL_SAVE_FLAG)
        withBitmap(segmentedBitmap) { bm ->
            canvas.drawBitmap(bm, matrix, srcPaint)
        }
        withBitmap(srcBitmap) { bm ->
            canvas.drawBitmap(bm, matrix, maskPaint)
        }
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        updateFitMatrix()
        mapBitmapRect()
        invalidate()
    }

}
