/*
 * Builds an ImageBackgroundViewModel from the processor, saved state and application it stores.
 * Any other class goes to the AndroidViewModelFactory default.
 */
package com.elvalia.imagedriplib.view.background

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.DripEditFragmentSavedState

@Suppress("UNCHECKED_CAST")
class ImageBackgroundViewModelFactory(
    private val segmentationLoader: SegmentationProcessor,
    private val fragmentSavedState: DripEditFragmentSavedState,
    private val app: Application
) : ViewModelProvider.AndroidViewModelFactory(app) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of ImageBackgroundViewModel, so the cast to T
        // holds.
        return if (modelClass.isAssignableFrom(ImageBackgroundViewModel::class.java)) {
            ImageBackgroundViewModel(segmentationLoader, fragmentSavedState, app) as T
        } else {
            super.create(modelClass)
        }
    }
}
