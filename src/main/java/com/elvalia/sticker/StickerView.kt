package com.elvalia.sticker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

/**
 * Where a sticker stands in its container: the bitmap is drawn at (xPos, yPos) through
 * canvasMatrix, in the container's pixels.
 */
class StickerData(
    val canvasMatrix: Matrix = Matrix(),
    var xPos: Float = 0F,
    var yPos: Float = 0F
)

/**
 * One sticker over the photo. It fills its container, draws its bitmap through the sticker's
 * matrix and moves with a finger that lands on it.
 */
@SuppressLint("ViewConstructor")
class StickerView(context: Context, val stickerBitmap: Bitmap) : View(context) {

    val stickerData = StickerData()

    val stickerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var lastX = 0F
    private var lastY = 0F
    private var dragging = false
    private var placed = false

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!placed && w > 0 && h > 0) {
            placeInCenter(w, h)
        }
    }

    /**
     * Scales the sticker to a third of the container's smaller side and centres it.
     */
    fun placeInCenter(width: Int, height: Int) {
        val scale = minOf(width, height) / 3F / maxOf(stickerBitmap.width, stickerBitmap.height)
        stickerData.xPos = 0F
        stickerData.yPos = 0F
        stickerData.canvasMatrix.reset()
        stickerData.canvasMatrix.postScale(scale, scale)
        stickerData.canvasMatrix.postTranslate(
            (width - stickerBitmap.width * scale) / 2F,
            (height - stickerBitmap.height * scale) / 2F
        )
        placed = true
        invalidate()
    }

    /**
     * The sticker's bounds in the container's pixels.
     */
    fun getStickerBounds(): RectF {
        val bounds = RectF(
            stickerData.xPos,
            stickerData.yPos,
            stickerData.xPos + stickerBitmap.width,
            stickerData.yPos + stickerBitmap.height
        )
        stickerData.canvasMatrix.mapRect(bounds)
        return bounds
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stickerBitmap.isRecycled) {
            return
        }
        canvas.save()
        canvas.concat(stickerData.canvasMatrix)
        canvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, stickerPaint)
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Touches outside the sticker fall through to the stickers below it.
                dragging = getStickerBounds().contains(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                stickerData.canvasMatrix.postTranslate(event.x - lastX, event.y - lastY)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        lastX = event.x
        lastY = event.y
        return dragging
    }
}
