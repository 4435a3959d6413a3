package com.elvalia.canvastext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.widget.ImageView

/**
 * A text (or sticker) layer laid over the collage. data.canvasMatrix is where it was placed;
 * data.imageSaveMatrix is set once it was placed over a collage, so it can follow the collage.
 */
class DecorateView(context: Context, bitmap: Bitmap) : ImageView(context) {

    class Data(val canvasMatrix: Matrix, var imageSaveMatrix: Matrix?)

    val data = Data(Matrix(), Matrix())

    init {
        scaleType = ScaleType.MATRIX
        setImageBitmap(bitmap)
    }

    fun setMatrix(matrix: Matrix) {
        imageMatrix = matrix
    }
}
