package download

/**
 * Download progress of one sticker market group. Progress is counted in the group's sticker files:
 * downloadedBytes of totalBytes files are stored.
 */
data class DownloadFetchingData(
    val marketGroupId: String,
    val downloadedBytes: Int,
    val totalBytes: Int
)
