/*
 * Builds DripViewModel with its segmentation processor, saved state and application; any other
 * type is built by the base AndroidViewModelFactory.
 */
package com.elvalia.imagedriplib.view.drip

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.DripEditFragmentSavedState

@Suppress("UNCHECKED_CAST")
class DripViewModelFactory(
    private val segmentationLoader: SegmentationProcessor,
    private val fragmentSavedState: DripEditFragmentSavedState,
    private val app: Application
) : ViewModelProvider.AndroidViewModelFactory(app) {

    /**
     * A request for DripViewModel, or a type it extends, gets an DripViewModel, built from the stored
     * arguments.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(DripViewModel::class.java)) {
            // The cast holds because T is DripViewModel or one of its supertypes.
            DripViewModel(segmentationLoader, fragmentSavedState, app) as T
        } else {
            super.create(modelClass)
        }
    }
}
