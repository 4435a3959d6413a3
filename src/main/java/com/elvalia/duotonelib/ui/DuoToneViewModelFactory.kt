package com.elvalia.duotonelib.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hdr.HdrLoader

/**
 * Passes the request data and the shared HdrLoader into DuoToneListViewModel, which needs
 * more than the Application argument.
 */
class DuoToneViewModelFactory(
    private val app: Application,
    private val duoToneRequestData: DuoToneRequestData?,
    private val hdrLoader: HdrLoader
) :
    ViewModelProvider.AndroidViewModelFactory(app) {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DuoToneListViewModel::class.java)) {
            return DuoToneListViewModel(
                app = app,
                duoToneRequestData = duoToneRequestData,
                hdrLoader = hdrLoader
            ) as T
        }
        // Other classes go to the default Application-aware factory.
        return super.create(modelClass)
    }
}
