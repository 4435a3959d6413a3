/*
 * Builds the background screen's view model from the segmentation loader and application held
 * here. A request for any other view model class goes to the standard application-aware factory.
 */
package background

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.segmentation.SegmentationLoader2

class BackgroundViewModelFactory(
    private val segmentationLoader: SegmentationLoader2,
    private val application: Application
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BackgroundViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BackgroundViewModel(segmentationLoader, application) as T
        }
        return super.create(modelClass)
    }
}
