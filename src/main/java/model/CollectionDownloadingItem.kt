package model

/**
 * A collection whose sticker files are being downloaded.
 */
data class CollectionDownloadingItem(
    val collectionId: Int,
    val downloadedCount: Int,
    val totalCount: Int
)
