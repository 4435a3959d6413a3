package com.elvalia.doubleexposurelib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evnotra.MaskProcessor

class MaskViewModelFactory(
    private val fentaNexLoader: MaskProcessor,
    private val data: DoubleExposureRequestData?,
    private val app: Application,
) : ViewModelProvider.AndroidViewModelFactory(app) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested AndroidViewModel subtype gets a MaskViewModel built from the stored
        // arguments.
        return if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            MaskViewModel(
                fentaNexLoader,
                data,
                app
            ) as T
        } else {
            // Every other class is built by the default application-aware factory.
            super.create(modelClass)
        }
    }
}
