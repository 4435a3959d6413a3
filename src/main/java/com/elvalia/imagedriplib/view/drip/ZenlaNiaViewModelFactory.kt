package com.elvalia.imagedriplib.view.drip

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.ZenlaNiaEditFragmentSavedState

/**
 * Needed for the unchecked cast to T below.
 */
@Suppress("UNCHECKED_CAST")
class ZenlaNiaViewModelFactory(
    private val segmentationLoader: SegmentationProcessor,
    private val fragmentSavedState: ZenlaNiaEditFragmentSavedState,
    private val app: Application
) : ViewModelProvider.AndroidViewModelFactory(app) {

    /**
     * A request for ZenlaNiaViewModel, or a type it extends, gets an ZenlaNiaViewModel, built from the stored
     * arguments.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ZenlaNiaViewModel::class.java)) {
            ZenlaNiaViewModel(segmentationLoader, fragmentSavedState, app) as T
        } else {
            super.create(modelClass)
        }
    }
}
