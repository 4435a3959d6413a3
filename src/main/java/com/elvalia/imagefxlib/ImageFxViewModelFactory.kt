package com.elvalia.imagefxlib

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ImageFxViewModelFactory(
    val app: Application,
    val fxRequestData: ImageFxRequestData?
) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // ImageFXViewModel, or a type it extends, gets an ImageFXViewModel with fxRequestData, even
        // when null.
        // Other types use the default factory.
        if (modelClass.isAssignableFrom(ImageFXViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ImageFXViewModel(app, fxRequestData) as T
        }

        return super.create(modelClass)
    }
}
