/*
 * Builds an ACTION_GET_CONTENT intent for picking media: the media type sets the MIME filter and
 * allowed formats, the selection type toggles multiple selection, and the selection app can pin
 * the intent to one package. The private helpers each mutate the same Intent in place before
 * createIntent returns it.
 */
package app.gallery2

import android.content.Intent
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import com.elvalia.gallerylib.ui.common.data.GallerySelectionApp
import com.elvalia.gallerylib.ui.common.data.GallerySelectionType

fun createIntent(
    mediaType: GalleryMediaType,
    selectionType: GallerySelectionType,
    selectionApp: GallerySelectionApp
): Intent {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    when (mediaType) {
        GalleryMediaType.IMAGE -> applyImageType(intent, selectionType)
        GalleryMediaType.VIDEO -> applyVideoType(intent, selectionType)
        GalleryMediaType.ALL -> applyImageAndVideoType(intent, selectionType)
    }
    applySelectionApp(intent, selectionApp)
    return intent
}

private fun applyImageType(
    intent: Intent,
    gallerySelectionType: GallerySelectionType
) {
    val mimeTypes = arrayOf("image/jpeg", "image/png", "image/webp")
    intent.type = "image/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    intent.putExtra(
        Intent.EXTRA_ALLOW_MULTIPLE,
        gallerySelectionType.isMultiple
    )
}

private fun applyImageAndVideoType(
    intent: Intent,
    gallerySelectionType: GallerySelectionType
) {
    val mimeTypes = arrayOf("image/jpeg", "image/png", "image/webp", "video/mp4")
    // The type string is only a coarse filter; EXTRA_MIME_TYPES carries the exact accepted list,
    // here three image formats plus MP4.
    intent.type = "image/*, video/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    intent.putExtra(
        Intent.EXTRA_ALLOW_MULTIPLE,
        gallerySelectionType.isMultiple
    )
}

private fun applyVideoType(
    intent: Intent,
    gallerySelectionType: GallerySelectionType
) {
    val mimeTypes = arrayOf("video/mp4")
    intent.type = "video/*"
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
    intent.putExtra(
        Intent.EXTRA_ALLOW_MULTIPLE,
        gallerySelectionType.isMultiple
    )
}

private fun applySelectionApp(
    intent: Intent,
    app: GallerySelectionApp
) {
    when (app) {
        // No package is set, so the system chooses among every app that handles the intent.
        GallerySelectionApp.NativeApp -> Unit
        GallerySelectionApp.GooglePhotosApp -> {
            // Restricts resolution to the Google Photos package; if it is absent, no activity
            // matches.
            intent.setPackage("com.google.android.apps.photos")
        }
    }
}
