package media

import android.net.Uri

/**
 * One MediaStore entry: its id and content Uri; videos also carry their duration in milliseconds.
 */
sealed class MediaItemSource {
    abstract val id: Long
    abstract val url: Uri

    data class Image(override val id: Long, override val url: Uri) : MediaItemSource()

    data class Video(override val id: Long, override val url: Uri, val duration: Long) : MediaItemSource()
}
