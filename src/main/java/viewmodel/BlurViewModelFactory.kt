/*
 * Returns a new BlurViewModel for the stored Application, whatever class is asked for. It must
 * only be used to request BlurViewModel.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BlurViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BlurViewModel(application) as T
    }
}
