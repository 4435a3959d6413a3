package com.elvalia.imagesketchlib.editview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.imagesketchlib.SketchEditFragmentSavedState

@Suppress("UNCHECKED_CAST")
internal class SketchViewModelFactory(
    private val app: Application,
    private val savedState: SketchEditFragmentSavedState
) : ViewModelProvider.AndroidViewModelFactory(app) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every AndroidViewModel subclass request gets a SketchViewModel built with savedState;
        // other classes go to the default factory.
        if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            return SketchViewModel(app, savedState) as T
        }
        return super.create(modelClass)
    }
}
