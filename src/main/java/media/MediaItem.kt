package media

import com.elvalia.gallerylib.ui.common.data.MediaUriData

/**
 * A grid item. faces is the number of faces found in it; it stays null, as no detector runs.
 */
data class MediaItem(val galleryMedia: MediaItemSource, val faces: Int? = null) {

    val source: MediaItemSource
        get() = galleryMedia

    val mediaUriData: MediaUriData
        get() = MediaUriData(galleryMedia.url, galleryMedia.id)
}
