package com.elvalia.homepagelib.template.internal.downloader

/**
 * The state of one file download, as FileDownloader maps it from the FileBox response.
 */
sealed class DownloadResult {
    abstract val url: String

    data class Pending(override val url: String) : DownloadResult()

    data class InProgress(override val url: String, val progress: Float) : DownloadResult()

    data class Done(override val url: String, val path: String) : DownloadResult()

    data class Failed(override val url: String, val error: Throwable) : DownloadResult()
}
