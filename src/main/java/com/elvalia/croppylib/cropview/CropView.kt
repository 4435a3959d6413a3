/*
 * Works in two coordinate spaces: imageMatrix fits the bitmap into the view inside a 16dp padding,
 * and inverseMatrix turns touches back into bitmap coordinates, where cropRect lives. On
 * ACTION_DOWN, onTouchEvent chooses between a corner resize and a move. Each ACTION_MOVE then
 * updates cropRect through resizeTo or moveBy, and the listener gets a copy on ACTION_UP or
 * ACTION_CANCEL. Drawing and touches do nothing until setBitmap gives a bitmap, and both setBitmap
 * and setAspectRatio reset the rect.
 */
package com.elvalia.croppylib.cropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.elvalia.aspectratiorecyclerviewlib.aspectratio.model.AspectRatio
import kotlin.math.abs
import kotlin.math.min

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it, dragging a corner resizes it, keeping the chosen aspect ratio unless it is free. The
 * rectangle is kept in bitmap coordinates and never leaves the bitmap.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    /**
     * ASPECT_FREE turns off ratio locking in both resetCropRect and resizeTo.
     */
    private var aspectRatio = AspectRatio.ASPECT_FREE
    /**
     * Held in bitmap pixels; it is mapped through imageMatrix only for drawing and for corner hit
     * tests.
     */
    private val cropRect = RectF()
    /**
     * The bitmap's bounds from (0,0); every crop edit is limited by it, and it is empty when there
     * is no bitmap.
     */
    private val bitmapRect = RectF()
    private val imageMatrix = Matrix()
    /**
     * Recomputed by updateMatrix each time imageMatrix changes, so touch mapping matches what is
     * drawn.
     */
    private val inverseMatrix = Matrix()
    private val density = resources.displayMetrics.density
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val dimPaint = Paint().apply { color = 0x99000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * density
    }
    /**
     * An index in findCorner's order, or NO_CORNER when the drag is a move or nothing.
     */
    private var activeCorner = NO_CORNER
    private var isMoving = false
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Bitmap coordinates of the corner opposite activeCorner, fixed on ACTION_DOWN.
     */
    private var anchorX = 0f
    private var anchorY = 0f
    private var onCropRectChanged: ((RectF) -> Unit)? = null

    fun setOnCropRectChangedListener(onCropRectChanged: ((RectF) -> Unit)?) {
        this.onCropRectChanged = onCropRectChanged
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        // A null bitmap gives an empty rect, and resetCropRect then copies that empty rect.
        bitmapRect.set(0f, 0f, (bitmap?.width ?: 0).toFloat(), (bitmap?.height ?: 0).toFloat())
        resetCropRect()
        updateMatrix()
        invalidate()
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
        resetCropRect()
        // The listener gets a copy, so changing it does not move the crop.
        onCropRectChanged?.invoke(getCropRect())
        invalidate()
    }

    /**
     * Restores a rect in bitmap coordinates, cut to the bitmap.
     */
    fun setCropRect(rect: RectF) {
        // setIntersect changes cropRect only when the two rects overlap. A rect wholly outside the
        // bitmap keeps the old crop and skips the redraw.
        if (bitmap == null || !cropRect.setIntersect(rect, bitmapRect)) return
        invalidate()
    }

    fun getCropRect(): RectF = RectF(cropRect)

    /**
     * The largest centred rect of the chosen ratio; the whole bitmap when the ratio is free.
     */
    private fun resetCropRect() {
        val width = bitmapRect.width()
        val height = bitmapRect.height()
        if (aspectRatio == AspectRatio.ASPECT_FREE || width == 0f || height == 0f) {
            cropRect.set(bitmapRect)
            return
        }
        // Example: 2:1 on a 1000x800 bitmap gives cropWidth min(1000, 1600) = 1000 and cropHeight
        // 500, so left is 0 and top is 150.
        val ratio = aspectRatio.widthRatio / aspectRatio.heightRatio
        val cropWidth = min(width, height * ratio)
        val cropHeight = cropWidth / ratio
        val left = (width - cropWidth) / 2f
        val top = (height - cropHeight) / 2f
        cropRect.set(left, top, left + cropWidth, top + cropHeight)
    }

    private fun updateMatrix() {
        val padding = 16 * density
        imageMatrix.reset()
        // Before layout, width and height are 0, so the identity matrix stays until onSizeChanged
        // runs this again.
        if (bitmap != null && width > 2 * padding && height > 2 * padding) {
            imageMatrix.setRectToRect(
                bitmapRect,
                RectF(padding, padding, width - padding, height - padding),
                Matrix.ScaleToFit.CENTER
            )
        }
        imageMatrix.invert(inverseMatrix)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = bitmap ?: return
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)

        val image = RectF(bitmapRect).also { imageMatrix.mapRect(it) }
        val crop = RectF(cropRect).also { imageMatrix.mapRect(it) }
        // Four dim bands cover the image outside the crop. The top and bottom bands span the full
        // width, and the side bands run only between crop.top and crop.bottom, so no band overlaps
        // another.
        canvas.drawRect(image.left, image.top, image.right, crop.top, dimPaint)
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, dimPaint)
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, dimPaint)
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, dimPaint)
        canvas.drawRect(crop, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        // Only the point is mapped to bitmap coordinates; findCorner takes the raw view
        // coordinates.
        val point = floatArrayOf(event.x, event.y)
        inverseMatrix.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activeCorner = findCorner(event.x, event.y)
                // A touch inside the rect that is near a corner resizes; a move starts only away
                // from the corners.
                isMoving = activeCorner == NO_CORNER && cropRect.contains(point[0], point[1])
                // The corner opposite the touched one stays put for the whole drag.
                anchorX = if (activeCorner == 0 || activeCorner == 3) cropRect.right else cropRect.left
                // Example: touching corner 1 (right-top) anchors the left and bottom edges.
                anchorY = if (activeCorner == 0 || activeCorner == 1) cropRect.bottom else cropRect.top
                lastX = point[0]
                lastY = point[1]
                // Returning false for a touch on neither a corner nor the rect leaves the gesture
                // to others; true claims the MOVE and UP events that follow.
                return activeCorner != NO_CORNER || isMoving
            }
            MotionEvent.ACTION_MOVE -> {
                if (activeCorner != NO_CORNER) {
                    resizeTo(point[0], point[1])
                } else if (isMoving) {
                    // The delta is measured in bitmap coordinates from the last point, so the rect
                    // follows the finger at any fit scale.
                    moveBy(point[0] - lastX, point[1] - lastY)
                }
                lastX = point[0]
                lastY = point[1]
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (activeCorner != NO_CORNER || isMoving) {
                    // The listener fires once per gesture, at its end, rather than on every move.
                    onCropRectChanged?.invoke(getCropRect())
                }
                activeCorner = NO_CORNER
                isMoving = false
            }
        }
        return true
    }

    /**
     * Index of the corner (left-top, right-top, right-bottom, left-bottom) near the touch in view
     * coordinates.
     */
    private fun findCorner(x: Float, y: Float): Int {
        val crop = RectF(cropRect).also { imageMatrix.mapRect(it) }
        val corners = arrayOf(
            floatArrayOf(crop.left, crop.top), floatArrayOf(crop.right, crop.top),
            floatArrayOf(crop.right, crop.bottom), floatArrayOf(crop.left, crop.bottom)
        )
        val touchRadius = 24 * density
        // indexOfFirst returns -1, equal to NO_CORNER, when no corner lies within the 24dp box.
        // When corners of a small crop overlap, the lower index wins.
        return corners.indexOfFirst { abs(it[0] - x) < touchRadius && abs(it[1] - y) < touchRadius }
    }

    private fun moveBy(dx: Float, dy: Float) {
        // Clamps the shift so that each edge stops at the bitmap edge. Example: with the crop's
        // left edge at 10, a dx of -30 moves it by only -10.
        val offsetX = dx.coerceIn(bitmapRect.left - cropRect.left, bitmapRect.right - cropRect.right)
        val offsetY = dy.coerceIn(bitmapRect.top - cropRect.top, bitmapRect.bottom - cropRect.bottom)
        cropRect.offset(offsetX, offsetY)
    }

    /**
     * Moves the active corner to the point while the anchor corner stays put.
     */
    private fun resizeTo(x: Float, y: Float) {
        val pointX = x.coerceIn(bitmapRect.left, bitmapRect.right)
        val pointY = y.coerceIn(bitmapRect.top, bitmapRect.bottom)
        // The minimum side is 32 bitmap pixels, or the bitmap's shorter side when that is smaller.
        val minSize = min(MIN_CROP_SIZE, min(bitmapRect.width(), bitmapRect.height()))
        var cropWidth = abs(pointX - anchorX)
        var cropHeight = abs(pointY - anchorY)
        if (aspectRatio != AspectRatio.ASPECT_FREE) {
            val ratio = aspectRatio.widthRatio / aspectRatio.heightRatio
            // Keeps the largest ratio-locked size that fits the dragged box. Example: 2:1 with a
            // 300x100 box gives 300/2 = 150 > 100, so the width becomes 200.
            if (cropWidth / ratio > cropHeight) cropWidth = cropHeight * ratio else cropHeight = cropWidth / ratio
            // A size below the minimum drops this move and keeps the last valid rect.
            if (cropWidth < minSize || cropHeight < minSize) return
        } else if (cropWidth < minSize || cropHeight < minSize) {
            return
        }
        // The rect grows away from the anchor on whichever side the point lies, so dragging past
        // the anchor flips the corner while keeping a valid rect inside the bitmap.
        val left = if (pointX < anchorX) anchorX - cropWidth else anchorX
        val top = if (pointY < anchorY) anchorY - cropHeight else anchorY
        cropRect.set(left, top, left + cropWidth, top + cropHeight)
    }

    private companion object {
        const val NO_CORNER = -1
        /**
         * Measured in bitmap pixels, not view pixels.
         */
        const val MIN_CROP_SIZE = 32f
    }
}
