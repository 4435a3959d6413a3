/*
 * Draws srcBitmap scaled to cover the whole view and centered, cropping whatever overflows the
 * edges; the matrix is rebuilt when either the bitmap or the view size changes, so either may
 * arrive first, and drawing goes through ConsumerHelper.withBitmap.
 */
package com.elvalia.background_eraser.ui.galdatia.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import mf.ConsumerHelper

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val matrix: Matrix = Matrix()

    private val viewRect = RectF()
    private val bitmapRect = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { isFilterBitmap = true }

    var srcBitmap: Bitmap? = null
        set(value) {
            field = value
            if (value != null) {
                // The bounds must be stored before updateMatrix, which computes the scale from
                // bitmapRect; a null value keeps the old matrix and only redraws.
                bitmapRect.set(0f, 0f, value.width.toFloat(), value.height.toFloat())
                updateMatrix()
            }
            invalidate()
        }

    // Center-crop the bitmap into the view.
    private fun updateMatrix() {
        // The larger ratio makes the bitmap cover both axes; e.g. a 1080x1920 view and a 1000x1000
        // bitmap give scale 1.92, a 1920-wide image and offsetX (1080-1920)/2 = -420, offsetY 0.
        val scale = maxOf(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        val offsetY = (viewRect.height() - bitmapRect.height() * scale) / 2f
        val offsetX = (viewRect.width() - bitmapRect.width() * scale) / 2f
        matrix.setScale(scale, scale)
        matrix.postTranslate(offsetX, offsetY)
    }

    override fun onDraw(canvas: Canvas) {
        ConsumerHelper.withBitmap(srcBitmap) {
            canvas.drawBitmap(it, matrix, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
        updateMatrix()
        invalidate()
    }
}
