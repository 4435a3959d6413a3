package download

/**
 * State of one file of a DownloadRequest; id is the file's url.
 */
sealed class DownloadItemState(open val id: String) {

    class InProgress(override val id: String, val progress: Float) : DownloadItemState(id)

    class Success(override val id: String, val filePath: String) : DownloadItemState(id)

    class Failed(override val id: String, val error: Throwable) : DownloadItemState(id)
}
