package com.elvalia.duotonelib.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import hdr.FentaNexLoader

/**
 * Passes the request data and the shared FentaNexLoader into DuoToneListViewModel, which needs
 * more than the Application argument.
 */
class DuoToneViewModelFactory(
    private val app: Application,
    private val duoToneRequestData: DuoToneRequestData?,
    private val fentaNexLoader: FentaNexLoader
) :
    ViewModelProvider.AndroidViewModelFactory(app) {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            return DuoToneListViewModel(
                app = app,
                duoToneRequestData = duoToneRequestData,
                fentaNexLoader = fentaNexLoader
            ) as T
        }
        // Classes outside AndroidViewModel go to the default Application-aware factory.
        return super.create(modelClass)
    }
}
