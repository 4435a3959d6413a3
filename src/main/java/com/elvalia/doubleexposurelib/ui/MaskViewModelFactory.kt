package com.elvalia.doubleexposurelib.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evnotra.MaskProcessor

class MaskViewModelFactory(
    private val maskProcessor: MaskProcessor,
    private val data: DoubleExposureRequestData?,
    private val app: Application,
) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for MaskViewModel, or a type it extends, gets a MaskViewModel built from the
        // stored arguments.
        return if (modelClass.isAssignableFrom(MaskViewModel::class.java)) {
            MaskViewModel(
                maskProcessor,
                data,
                app
            ) as T
        } else {
            // Every other class is built by the default application-aware factory.
            super.create(modelClass)
        }
    }
}
