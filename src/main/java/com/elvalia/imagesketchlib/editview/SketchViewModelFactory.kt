package com.elvalia.imagesketchlib.editview

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.imagesketchlib.SketchEditFragmentSavedState

@Suppress("UNCHECKED_CAST")
internal class SketchViewModelFactory(
    private val app: Application,
    private val savedState: SketchEditFragmentSavedState
) : ViewModelProvider.AndroidViewModelFactory(app) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for SketchViewModel, or a type it extends, gets a SketchViewModel built with
        // savedState; other classes go to the default factory.
        if (modelClass.isAssignableFrom(SketchViewModel::class.java)) {
            return SketchViewModel(app, savedState) as T
        }
        return super.create(modelClass)
    }
}
