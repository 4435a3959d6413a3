package texture

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.imagefit.texture.TextureViewModel
import com.elvalia.imagefitlib.ImageFitFragmentSavedState

/**
 * Creates the texture view model with the fragment's saved state, so it can restore the texture
 * selection once the catalogue is loaded.
 */
internal class TextureViewModelFactory(
    private val application: Application,
    private val savedState: ImageFitFragmentSavedState
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TextureViewModel(application, savedState) as T
    }
}
