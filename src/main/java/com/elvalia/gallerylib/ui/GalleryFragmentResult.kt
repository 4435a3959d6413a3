/*
 * A result is either Cancelled or Selected. A single selection carries one Uri, tagged as camera,
 * native app (with the app used) or custom gallery (with an optional id). A multiple selection
 * carries a list of MediaUriData.
 */
package com.elvalia.gallerylib.ui

import android.net.Uri
import android.os.Parcelable
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import com.elvalia.gallerylib.ui.common.data.MediaUriData
import kotlinx.parcelize.Parcelize

/**
 * What the gallery hands back under "FRAGMENT_RESULT_BUNDLE_KEY".
 */
sealed class GalleryFragmentResult : Parcelable {

    @Parcelize
    object Cancelled : GalleryFragmentResult()

    sealed class Selected : GalleryFragmentResult() {

        /**
         * uri is declared on the parent class, so a caller can read it from any single source
         * without matching the subtype.
         */
        sealed class SingleSelection : Selected() {
            abstract val uri: Uri

            @Parcelize
            data class Camera(override val uri: Uri) : SingleSelection()

            @Parcelize
            data class NativeGallery(
                override val uri: Uri,
                val selectionApp: GallerySelectionApp
            ) : SingleSelection()

            @Parcelize
            data class CustomGallery(override val uri: Uri, val id: Long?) : SingleSelection()
        }

        @Parcelize
        data class MultipleSelection(val selectedItems: List<MediaUriData>) : Selected()
    }
}
