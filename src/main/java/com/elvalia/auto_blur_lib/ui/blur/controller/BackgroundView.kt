/*
 * Shows a bitmap scaled to cover the whole view and centered, cropping whatever overflows. The
 * fill matrix is rebuilt from the view bounds set in onSizeChanged and the bitmap bounds set in
 * setSrcBitmap, so either call may come first; onDraw only replays the stored matrix.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import mf.ConsumerHelper.withBitmap

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Maps bitmap pixels to view coordinates; only updateFillMatrix writes it.
     */
    private val matrix: Matrix = Matrix()

    private val viewRect = RectF()
    private val bitmapRect = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    private var srcBitmap: Bitmap? = null

    /**
     * Set image
     */

    fun setSrcBitmap(bitmap: Bitmap?) {
        srcBitmap = bitmap
        // A null bitmap leaves the previous bitmapRect and matrix untouched and only drops the
        // stored reference.
        if (bitmap != null) {
            bitmapRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            updateFillMatrix()
        }
        invalidate()
    }

    /**
     * Set fill matrix if image load or view size changed
     */

    private fun updateFillMatrix() {
        val scaleX = viewRect.width() / bitmapRect.width()
        val scaleY = viewRect.height() / bitmapRect.height()

        // The larger scale makes the bitmap cover both axes: a 1000x500 view and a 200x200 bitmap
        // give scales 5 and 2.5, so 5 is used, the bitmap becomes 1000x1000, and dy = (500 - 1000)
        // / 2 = -250 crops it evenly top and bottom.
        val scale = maxOf(scaleX, scaleY)

        val dx = (viewRect.width() - bitmapRect.width() * scale) / 2.0f
        val dy = (viewRect.height() - bitmapRect.height() * scale) / 2.0f

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
    }

    override fun onDraw(canvas: Canvas) {
        withBitmap(srcBitmap) { bm ->
            canvas.drawBitmap(bm, matrix, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        updateFillMatrix()
        invalidate()
    }

}
