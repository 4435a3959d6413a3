/*
 * Reads one page of MediaStore rows for a GalleryMediaRequest and turns each row into a
 * MediaItemSource. The WHERE clause is built from up to three parts joined with AND: a media-type
 * clause (ALL only), an album clause and a folder-exclusion clause. Their "?" placeholders are
 * filled from a single argument list, so arguments must be added in the same order as the clauses.
 * Each row becomes an Image or a Video with its content Uri.
 */
package mediasource

import android.content.Context
import android.provider.MediaStore
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import media.AlbumSelector
import media.GalleryMediaRequest
import media.MediaItemSource

/**
 * Reads pages of media from MediaStore, newest first.
 */
class GalleryMediaDataSource(private val context: Context) {

    fun getMediaList(request: GalleryMediaRequest): GalleryMediaResponse {
        val mediaType = request.mediaType
        val selectionArgs = mutableListOf<String>()
        val albumSelection = when (val selector = request.selector) {
            is AlbumSelector.AllAlbumsSelector -> null
            is AlbumSelector.AlbumNameSelector -> {
                selectionArgs.add(selector.albumName)
                "${MediaStore.MediaColumns.BUCKET_DISPLAY_NAME} = ?"
            }
        }
        // The album name goes in before the excluded folders because its clause comes first. For
        // example, album "Camera" with excluded folders ["A","B"] gives the arguments
        // ["Camera","A","B"] for "(bucket = ?) AND (bucket NOT IN (?, ?))".
        selectionArgs.addAll(request.excludedFolders)
        val selection = allOf(
            mediaTypeSelection(mediaType),
            albumSelection,
            excludedFoldersSelection(request.excludedFolders)
        )
        // Only the ALL query reads the media type column, which is what separates videos from
        // images below.
        val projection = when (mediaType) {
            GalleryMediaType.IMAGE -> arrayOf(MediaStore.MediaColumns._ID)
            GalleryMediaType.VIDEO -> arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DURATION)
            GalleryMediaType.ALL -> arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DURATION,
                MediaStore.Files.FileColumns.MEDIA_TYPE
            )
        }

        val items = mutableListOf<MediaItemSource>()
        // The offset is page times limit: page 2 with a limit of 30 starts at row 60.
        context.contentResolver.queryNewestFirst(
            collectionOf(mediaType),
            projection,
            selection,
            selectionArgs.toTypedArray(),
            limit = request.limit,
            offset = request.page * request.limit
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            // getColumnIndex gives -1 for a column missing from the projection, such as DURATION
            // when reading images. Each later read checks for this first.
            val durationColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)
            val typeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // Every VIDEO row is a video, an ALL row follows its own media type, and an IMAGE
                // row is always an image.
                val isVideo = mediaType == GalleryMediaType.VIDEO || (typeColumn >= 0 &&
                        cursor.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                val url = itemUriOf(mediaType, id, isVideo)
                items.add(
                    if (isVideo) {
                        MediaItemSource.Video(id, url, if (durationColumn >= 0) cursor.getLong(durationColumn) else 0L)
                    } else {
                        MediaItemSource.Image(id, url)
                    }
                )
            }
        }
        // A null cursor yields an empty list.
        return GalleryMediaResponse(items)
    }
}
