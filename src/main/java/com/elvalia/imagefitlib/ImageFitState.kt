package com.elvalia.imagefitlib

import android.graphics.Bitmap

/**
 * State of the photo the fit tool works on.
 */
sealed class ImageFitState {

    object Initial : ImageFitState()

    object Loading : ImageFitState()

    data class Success(val bitmap: Bitmap) : ImageFitState()

    object Error : ImageFitState()
}
