package com.elvalia.segmentationuilib.views.spiral

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.segmentationuilib.SegmentationFragmentSavedState
import app.segmentation.SegmentationLoader2

class ImageSpiralViewModelFactory(
    private val segmentationLoader: SegmentationLoader2,
    private val savedState: SegmentationFragmentSavedState,
    private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * A request for ImageSpiralViewModel, or a type it extends, gets an ImageSpiralViewModel,
     * cast unchecked to T.
     * Other classes are built by the default factory.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(ImageSpiralViewModel::class.java) -> {
                return ImageSpiralViewModel(segmentationLoader, savedState, application) as T
            }
            else -> {
                return super.create(modelClass)
            }
        }
    }
}
