package media

import com.elvalia.gallerylib.data.common.model.GalleryMediaType

/**
 * Which albums a media page is read from: all of them, or the one with the given name.
 */
sealed class AlbumSelector {
    data class AllAlbumsSelector(val selectedMediaType: GalleryMediaType) : AlbumSelector()

    data class AlbumNameSelector(val albumName: String) : AlbumSelector()
}
