package com.elvalia.imagetransformlib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.elvalia.imagetransformlib.ui.TransformationType
import kotlin.math.abs
import kotlin.math.min

/**
 * Shows the photo with its three corrections: a horizontal perspective (one side shorter than the
 * other), a vertical perspective (top or bottom narrower) and a rotation about the centre. The
 * angle from the dial goes to the correction selected with setStatus.
 */
class TransformView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var sourceBitmap: Bitmap? = null
    private var maxDegree = 45.0
    private var status = TransformationType.HORIZONTAL

    private var horizontalDegree = 0.0
    private var verticalDegree = 0.0
    private var rotationDegree = 0.0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val drawMatrix = Matrix()

    /**
     * The photo with the corrections applied, at the photo's own size; null without a photo.
     */
    val bitmap: Bitmap?
        get() {
            val source = sourceBitmap ?: return null
            val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(source, createTransformMatrix(source), paint)
            return result
        }

    fun setBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
        invalidate()
    }

    fun setMaxDegree(maxDegree: Double) {
        this.maxDegree = maxDegree
    }

    fun setStatus(transformationType: TransformationType) {
        status = transformationType
    }

    fun setDegree(degree: Double) {
        when {
            status.isHorizontal -> horizontalDegree = degree
            status.isVertical -> verticalDegree = degree
            status.isRotational -> rotationDegree = degree
        }
        invalidate()
    }

    /**
     * At the largest angle the shorter side is cut to 60% of its length.
     */
    private fun createTransformMatrix(source: Bitmap): Matrix {
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val horizontal = (horizontalDegree / maxDegree).toFloat() * MAX_SHRINK / 2f
        val vertical = (verticalDegree / maxDegree).toFloat() * MAX_SHRINK / 2f

        // Positive angles shorten the left side or the top, negative ones the right side or the
        // bottom.
        val leftInset = if (horizontal > 0) horizontal * h else 0f
        val rightInset = if (horizontal < 0) abs(horizontal) * h else 0f
        val topInset = if (vertical > 0) vertical * w else 0f
        val bottomInset = if (vertical < 0) abs(vertical) * w else 0f

        val src = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h)
        val dst = floatArrayOf(
            topInset, leftInset,
            w - topInset, rightInset,
            w - bottomInset, h - rightInset,
            bottomInset, h - leftInset
        )
        return Matrix().apply {
            setPolyToPoly(src, 0, dst, 0, 4)
            postRotate(rotationDegree.toFloat(), w / 2f, h / 2f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = sourceBitmap ?: return
        if (source.isRecycled || width == 0 || height == 0) return

        // The photo is fitted into the view and centred, then corrected.
        val scale = min(width / source.width.toFloat(), height / source.height.toFloat())
        drawMatrix.set(createTransformMatrix(source))
        drawMatrix.postScale(scale, scale)
        drawMatrix.postTranslate(
            (width - source.width * scale) / 2f,
            (height - source.height * scale) / 2f
        )
        canvas.drawBitmap(source, drawMatrix, paint)
    }

    private companion object {
        const val MAX_SHRINK = 0.4f
    }
}
