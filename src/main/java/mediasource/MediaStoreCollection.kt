package mediasource

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.elvalia.gallerylib.data.common.model.GalleryMediaType

/**
 * The MediaStore table a media type is read from. ALL reads the files table, narrowed to images
 * and videos by mediaTypeSelection.
 */
internal fun collectionOf(mediaType: GalleryMediaType): Uri = when (mediaType) {
    GalleryMediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    GalleryMediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    GalleryMediaType.ALL -> MediaStore.Files.getContentUri("external")
}

internal fun mediaTypeSelection(mediaType: GalleryMediaType): String? = when (mediaType) {
    GalleryMediaType.ALL -> "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (" +
            "${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}, ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO})"
    else -> null
}

/**
 * The content Uri of one row; in the files table a video row gets the video Uri.
 */
internal fun itemUriOf(mediaType: GalleryMediaType, id: Long, isVideo: Boolean): Uri = when {
    mediaType != GalleryMediaType.ALL -> ContentUris.withAppendedId(collectionOf(mediaType), id)
    isVideo -> ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
    else -> ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
}

/**
 * Newest first. A limit of 0 reads every row; the page window goes through the query arguments,
 * as newer MediaStore versions refuse a LIMIT in the sort order.
 */
internal fun ContentResolver.queryNewestFirst(
    collection: Uri,
    projection: Array<String>,
    selection: String?,
    selectionArgs: Array<String>,
    limit: Int = 0,
    offset: Int = 0
): Cursor? {
    val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC"
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val queryArgs = Bundle().apply {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
            putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
            if (limit > 0) {
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
        }
        query(collection, projection, queryArgs, null)
    } else {
        val window = if (limit > 0) " LIMIT $limit OFFSET $offset" else ""
        query(collection, projection, selection, selectionArgs, sortOrder + window)
    }
}

/**
 * Joins the non-null parts with AND; null when there is none.
 */
internal fun allOf(vararg parts: String?): String? =
    parts.filterNotNull().takeIf { it.isNotEmpty() }?.joinToString(" AND ") { "($it)" }

/**
 * "bucket NOT IN (?, ?)" for the excluded folder names, whose values go in as arguments.
 */
internal fun excludedFoldersSelection(excludedFolders: List<String>): String? =
    if (excludedFolders.isEmpty()) null else
        "${MediaStore.MediaColumns.BUCKET_DISPLAY_NAME} NOT IN (${excludedFolders.joinToString { "?" }})"
