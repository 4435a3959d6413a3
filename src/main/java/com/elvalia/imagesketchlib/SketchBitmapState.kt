package com.elvalia.imagesketchlib

import android.graphics.Bitmap

/**
 * The source picture of the editor: still being read, read, or not to be had.
 */
sealed class SketchBitmapState(open val bitmap: Bitmap?) {
    object Loading : SketchBitmapState(null)
    data class Success(override val bitmap: Bitmap) : SketchBitmapState(bitmap)
    object Empty : SketchBitmapState(null)
}
