package com.elvalia.imagefilterlib

import android.graphics.Bitmap

/**
 * The input image of the filter screen, with a small square copy for the list previews.
 */
sealed class BitmapState {
    object Initial : BitmapState()

    object Loading : BitmapState()

    class Success(val bitmap: Bitmap, val bitmapSmall: Bitmap?) : BitmapState()

    object Error : BitmapState()

    fun bitmapOrNull(): Bitmap? = (this as? Success)?.bitmap
}
