package com.elvalia.homepagelib.template.internal.utils.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

/**
 * Draws the bitmap through the matrix; a bitmap not loaded yet draws nothing.
 */
internal fun drawBitmap(canvas: Canvas, bitmap: Bitmap?, matrix: Matrix, paint: Paint) {
    bitmap ?: return
    canvas.drawBitmap(bitmap, matrix, paint)
}

/**
 * Same as drawBitmap, for callers that build the matrix per frame.
 */
internal fun drawBitmapWithMatrix(canvas: Canvas, bitmap: Bitmap?, matrix: Matrix, paint: Paint) {
    drawBitmap(canvas, bitmap, matrix, paint)
}
