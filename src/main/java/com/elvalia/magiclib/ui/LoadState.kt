package com.elvalia.magiclib.ui

import android.graphics.Bitmap

/**
 * Loading of the photo that the effects are applied to.
 */
sealed class LoadState(open val bitmap: Bitmap?) {

    object Initial : LoadState(null)

    data class Success(override val bitmap: Bitmap) : LoadState(bitmap)

    object Error : LoadState(null)
}
