package com.elvalia.imagefxlib

import android.graphics.Bitmap

/**
 * The photo of the light FX screen: not set yet, loaded (with the file it came from or was saved
 * to, if any), or not to be had.
 */
sealed class ImageFxMainState(open val picturePath: String?) {
    object Initial : ImageFxMainState(null)

    data class Loaded(val bitmap: Bitmap, override val picturePath: String?) : ImageFxMainState(picturePath)

    object Failure : ImageFxMainState(null)
}
