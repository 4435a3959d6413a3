package folder

import android.net.Uri

/**
 * One album: its bucket id and name, and the Uri and date added (seconds) of its newest item.
 */
data class GalleryFolder(
    val id: String,
    val name: String,
    val thumbnail: Uri,
    val date: Long
)
