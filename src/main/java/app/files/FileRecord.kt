package app.files

/**
 * What the record database keeps about one downloaded file. The url is the key.
 */
data class FileRecord(
    val url: String,
    val filePath: String,
    val fileName: String,
    val encodedFileName: String,
    val fileExtension: String,
    val createdAt: Long,
    val lastReadAt: Long,
    val etag: String,
    val fileTotalLength: Long,
    val isDeleted: Boolean = false
) {
    val id: String
        get() = url

    val path: String
        get() = filePath

    val length: Long
        get() = fileTotalLength

    /**
     * Time of the last use, which the retention policy measures from.
     */
    val timestamp: Long
        get() = lastReadAt

    companion object {
        fun empty(): FileRecord {
            return FileRecord("", "", "", "", "", 0L, 0L, "", 0L, isDeleted = true)
        }
    }
}
