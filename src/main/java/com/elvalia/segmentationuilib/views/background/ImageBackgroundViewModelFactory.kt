/*
 * Builds ImageBackgroundViewModel with the segmentation loader, the saved state, the pro flag and
 * the application, none of which the base factory can pass in. Requests for any other ViewModel
 * class go to the AndroidViewModelFactory base.
 */
package com.elvalia.segmentationuilib.views.background

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.segmentationuilib.SegmentationFragmentSavedState
import app.segmentation.SegmentationLoader2

class ImageBackgroundViewModelFactory(
    private val segmentationLoader: SegmentationLoader2,
    private val savedState: SegmentationFragmentSavedState,
    private val isProSectionEnabled: Boolean,
    private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a supertype of ImageBackgroundViewModel, so a request for
        // such a supertype gets this model too.
        if (modelClass.isAssignableFrom(ImageBackgroundViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ImageBackgroundViewModel(segmentationLoader, savedState, isProSectionEnabled, application) as T
        }
        return super.create(modelClass)
    }
}
