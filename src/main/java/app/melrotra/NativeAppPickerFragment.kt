/*
 * Shows a bottom sheet offering two gallery sources. Tapping either refreshes the premium status,
 * logs the choice, posts it as a fragment result and closes the sheet. The opener must listen on
 * the same FragmentManager under the picker result key to receive the GallerySelectionApp value
 * from the bundle.
 */
package app.melrotra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import app.core.PremiumHelperFacade
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import gallerylib.R
import interstitial.InterstitialHost

class NativeAppPickerFragment : BottomSheetDialogFragment(),
    InterstitialHost {

    companion object {
        /**
         * Opens a new instance under a fixed tag; each call creates a fresh sheet without checking
         * whether one is already showing.
         */
        fun show(fragmentManager: FragmentManager) {
            val instance = NativeAppPickerFragment()
            instance.show(fragmentManager, "FRAGMENT_TAG_NATIVE_APP_PICKER")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the dialog, which takes this style, is built after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.GalleryLibBottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_native_app_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewGroup>(R.id.layoutGooglePhotos).setOnClickListener {
            PremiumHelperFacade.refreshPremiumStatus()
            selectApp(GallerySelectionApp.GooglePhotosApp)
        }
        view.findViewById<ViewGroup>(R.id.layoutMyDevice).setOnClickListener {
            PremiumHelperFacade.refreshPremiumStatus()
            selectApp(GallerySelectionApp.NativeApp)
        }
    }

    fun selectApp(selectionApp: GallerySelectionApp) {
        logSelection(selectionApp)
        // The result is set before dismiss while the fragment is still attached, since
        // setFragmentResult needs its parent FragmentManager; bundleOf accepts only types a Bundle
        // can store.
        setFragmentResult(
            "PICKER_FRAGMENT_RESULT_OBSERVE_KEY",
            bundleOf("PICKER_FRAGMENT_RESULT_BUNDLE_KEY" to selectionApp)
        )

        dismiss()
    }

}
