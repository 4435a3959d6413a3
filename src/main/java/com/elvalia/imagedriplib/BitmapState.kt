package com.elvalia.imagedriplib

import android.graphics.Bitmap

/**
 * The photo of the drip editor: none yet, none to be had, or loaded with the file it was saved to
 * (null until saved).
 */
sealed class BitmapState(open val bitmap: Bitmap?, open val path: String?) {
    object Initial : BitmapState(null, null)

    object Empty : BitmapState(null, null)

    data class Loaded(override val bitmap: Bitmap, override val path: String?) : BitmapState(bitmap, path)
}
