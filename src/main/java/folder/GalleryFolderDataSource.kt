package folder

import android.content.Context
import android.provider.MediaStore
import com.elvalia.gallerylib.data.common.model.GalleryMediaType
import mediasource.allOf
import mediasource.collectionOf
import mediasource.excludedFoldersSelection
import mediasource.itemUriOf
import mediasource.mediaTypeSelection
import mediasource.queryNewestFirst

/**
 * Reads the albums (MediaStore buckets) holding media of a type, the most recently added first.
 */
class GalleryFolderDataSource(private val context: Context) {

    fun getFolders(
        galleryMediaType: GalleryMediaType,
        excludeFolderNames: List<String>
    ): List<GalleryFolder> {
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        ).let { if (galleryMediaType == GalleryMediaType.ALL) it else it.copyOf(4).requireNoNulls() }
        val selection = allOf(
            mediaTypeSelection(galleryMediaType),
            excludedFoldersSelection(excludeFolderNames),
            "${MediaStore.MediaColumns.BUCKET_DISPLAY_NAME} IS NOT NULL"
        )

        // Rows come newest first, so the first row of a bucket gives its thumbnail and date.
        val folders = LinkedHashMap<String, GalleryFolder>()
        context.contentResolver.queryNewestFirst(
            collectionOf(galleryMediaType),
            projection,
            selection,
            excludeFolderNames.toTypedArray()
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID)
            val bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            val typeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
            while (cursor.moveToNext()) {
                val bucketId = cursor.getString(bucketIdColumn) ?: continue
                if (folders.containsKey(bucketId)) continue
                val isVideo = galleryMediaType == GalleryMediaType.VIDEO || (typeColumn >= 0 &&
                        cursor.getInt(typeColumn) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                folders[bucketId] = GalleryFolder(
                    id = bucketId,
                    name = cursor.getString(bucketNameColumn),
                    thumbnail = itemUriOf(galleryMediaType, cursor.getLong(idColumn), isVideo),
                    date = cursor.getLong(dateColumn)
                )
            }
        }
        return folders.values.toList()
    }
}
