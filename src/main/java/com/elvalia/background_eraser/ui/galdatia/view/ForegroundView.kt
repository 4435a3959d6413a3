/*
 * Shows the cut-out result over a repeating pattern that fills the view. segmentedBitmap is fitted
 * inside the view and centered, and its on-screen bounds become the layer in which srcBitmap is
 * painted with SRC_IN, so source pixels appear only where the segmented bitmap has alpha.
 */
package com.elvalia.background_eraser.ui.galdatia.view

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

import mf.ConsumerHelper

class ForegroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val matrix: Matrix = Matrix()

    var segmentedBitmap: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                // The bounds must be stored before fitMatrix runs, and layerRect is mapped after
                // it.
                bitmapRect.set(0f, 0f, value.width.toFloat(), value.height.toFloat())
                fitMatrix()
                mapBitmapRect()
            }
            invalidate()
        }

    var srcBitmap: Bitmap? = null
        set(value) {
            field = value
            // No refit here: srcBitmap is drawn with the matrix fitted to segmentedBitmap, so it
            // lines up only when both share the same dimensions.
            invalidate()
        }

    private val bitmapRect = RectF()
    private val viewRect = RectF()
    private val layerRect = RectF()

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    private val patternBitmap: Bitmap =
        BitmapFactory.decodeResource(
            resources,
            R.drawable.ic_dama_pattern
        )

    private val patternShader = BitmapShader(
        patternBitmap,
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )

    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).also { it.shader = patternShader }

    // Fit the bitmap inside the view, centered.
    private fun fitMatrix() {
        // e.g. a 1080x1920 view and a 1000x500 bitmap give scale min(1.08, 3.84) = 1.08, height
        // 540 and offsetY (1920-540)/2 = 690, so layerRect is (0, 690, 1080, 1230).
        val scale = minOf(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        val offsetY = (viewRect.height() - bitmapRect.height() * scale) / 2f
        val offsetX = (viewRect.width() - bitmapRect.width() * scale) / 2f
        matrix.setScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
    }

    private fun mapBitmapRect() {
        matrix.mapRect(layerRect, bitmapRect)
    }

    override fun onDraw(canvas: Canvas) {

        canvas.drawRect(viewRect, patternPaint)
        // A layer bounded to the image keeps SRC_IN from erasing the pattern, which stays visible
        // outside the image.
        canvas.saveLayer(layerRect, null, Canvas.ALL_SAVE_FLAG)

        ConsumerHelper.withBitmap(segmentedBitmap) {
            canvas.drawBitmap(it, matrix, bitmapPaint)
        }

        ConsumerHelper.withBitmap(srcBitmap) {
            canvas.drawBitmap(it, matrix, maskPaint)
        }

        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
        fitMatrix()
        mapBitmapRect()
        invalidate()
    }
}
