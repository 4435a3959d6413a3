/*
 * Sends analytics events for the gallery screen through EventBox: one when the gallery is viewed,
 * and one when the user picks media, carrying the selection type and the item count. The result
 * event is built by two separate `when` expressions over the same sealed result type. Both must
 * change together when a selection kind is added.
 */
package app.gallery.analytics

import com.elvalia.gallerylib.ui.GalleryFragmentResult
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import net.elvalia.analyticslib.eventbox.EventBox

fun sendGalleryViewed() {
    EventBox.track("gallery_lib_viewed")
}

/**
 * Turns a selection result into one tracked event with two parameters. For example, a multiple
 * selection of 3 items sends resultType "multiple" and count 3.
 */
fun sendMediaResult(galleryFragmentResult: GalleryFragmentResult.Selected) {

    // The `when` is used as a value and has no else branch, so a new Selected subtype fails to
    // compile until it gets a label here.
    val resultType = when (galleryFragmentResult) {
        is GalleryFragmentResult.Selected.MultipleSelection -> {
            "multiple"
        }
        is GalleryFragmentResult.Selected.SingleSelection.NativeGallery -> {
            // A native-gallery pick is split by the app that served it. This inner `when` is also
            // exhaustive, so a new selection app needs a label too.
            when (galleryFragmentResult.selectionApp) {
                GallerySelectionApp.NativeApp -> "native"
                GallerySelectionApp.GooglePhotosApp -> "google_photos"
            }
        }
        is GalleryFragmentResult.Selected.SingleSelection.Camera -> {
            "camera"
        }
        is GalleryFragmentResult.Selected.SingleSelection.CustomGallery -> {
            "custom"
        }
    }

    val count = when (galleryFragmentResult) {
        is GalleryFragmentResult.Selected.MultipleSelection -> {
            // This is the size of the selected list and can be 0 for an empty list. Every
            // single-selection kind reports 1.
            galleryFragmentResult.selectedItems.count()
        }
        is GalleryFragmentResult.Selected.SingleSelection.NativeGallery -> {
            1
        }
        is GalleryFragmentResult.Selected.SingleSelection.Camera -> {
            1
        }
        is GalleryFragmentResult.Selected.SingleSelection.CustomGallery -> {
            1
        }
    }

    EventBox.track(
        "gallery_lib_media_result",
        "resultType" to resultType,
        "count" to count
    )
}
