package com.elvalia.magiclib.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elvalia.magiclib.ui.magic.MagicImageFragmentSavedState

/**
 * View model factory for Magic Fragment.
 */
class MagicViewModelFactory(
    private val application: Application,
    private val savedState: MagicImageFragmentSavedState,
    private val deepLinkItemId: String?,
) : ViewModelProvider.AndroidViewModelFactory(application) {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for MagicImageViewModel, or a type it extends, gets one built from the saved
        // state and deep link id. Other types fall back to the default factory.
        if (modelClass.isAssignableFrom(MagicImageViewModel::class.java)) {
            return MagicImageViewModel(
                application,
                savedState,
                deepLinkItemId = deepLinkItemId
            ) as T
        }

        return super.create(modelClass)
    }
}
