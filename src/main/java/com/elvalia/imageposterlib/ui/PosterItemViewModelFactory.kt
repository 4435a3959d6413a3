package com.elvalia.imageposterlib.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.gpuimage.GpuImageLoader
import app.mask3.MaskSegmenter

class PosterItemViewModelFactory(
    private val segmentationLoader: MaskSegmenter,
    private val gpuImageLoader: GpuImageLoader,
    private val requestData: ImagePosterRequestData?,
    private val app: Application
) : ViewModelProvider.AndroidViewModelFactory(app) {
    /**
     * PosterItemViewModel, or a type it extends, gets a PosterItemViewModel built from the held
     * dependencies; other types use the default factory.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(PosterItemViewModel::class.java)) {
            // T is erased at runtime, so the cast cannot be checked.
            @Suppress("UNCHECKED_CAST")
            PosterItemViewModel(segmentationLoader, gpuImageLoader, requestData, app) as T
        } else {
            super.create(modelClass)
        }
    }
}
