package media

import com.elvalia.gallerylib.data.common.model.GalleryMediaType

/**
 * One page of media, newest first: page is zero-based and holds limit items.
 */
data class GalleryMediaRequest(
    val mediaType: GalleryMediaType,
    val excludedFolders: List<String>,
    val page: Int,
    val limit: Int,
    val selector: AlbumSelector
)
