package com.elvalia.imagefxlib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ImageFxViewModelFactory(
    val app: Application,
    val fxRequestData: ImageFxRequestData?
) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any AndroidViewModel type gets an ImageFXViewModel with fxRequestData, even when null.
        // Other types use the default factory.
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            @Suppress("UNCHECKED_CAST")
            return ImageFXViewModel(app, fxRequestData) as T
        }

        return super.create(modelClass)
    }
}
