package app.portrait

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.portraitlib.ImagePortraitEditFragmentSavedState
import segmentation2.PortraitMaskProcessor

/**
 * Hands the saved fragment state and the mask processor to PortraitEditViewModel through its
 * constructor.
 */
internal class PortraitEditViewModelFactory(
    val segmentationLoader: PortraitMaskProcessor,
    val fragmentSavedState: ImagePortraitEditFragmentSavedState,
    val app: Application
) : ViewModelProvider.AndroidViewModelFactory(app) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for PortraitEditViewModel, or a type it extends, gets a PortraitEditViewModel.
        // All other classes go to the default Android factory.
        return if (modelClass.isAssignableFrom(PortraitEditViewModel::class.java)) {
            PortraitEditViewModel(
                segmentationLoader = segmentationLoader,
                fragmentSavedState = fragmentSavedState,
                app = app
            ) as T
        } else {
            super.create(modelClass)
        }
    }
}
