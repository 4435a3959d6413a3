/*
 * Maps a gallery choice to a type label and sends one analytics event carrying that label.
 */
package app.melrotra

import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import net.elvalia.analyticslib.eventbox.EventBox

fun logSelection(selectionApp: GallerySelectionApp) {
    val type = when (selectionApp) {
        GallerySelectionApp.GooglePhotosApp -> "google_photos"
        GallerySelectionApp.NativeApp -> "native"
    }

    EventBox.sendEvent("gallerylib_native_app_picker", Pair("type", type))
}
