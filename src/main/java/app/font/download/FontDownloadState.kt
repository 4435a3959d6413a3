/*
 * Download progress states. Each one carries the font responses gathered so far, and Failed also
 * carries the throwable that stopped the download.
 */
package app.font.download

import com.elvalia.fontslib.downloader.FontDownloadResponse

sealed class FontDownloadState(open val fontDownloadResponseList: List<FontDownloadResponse>) {

    class Loaded(override val fontDownloadResponseList: List<FontDownloadResponse>) :
        FontDownloadState(fontDownloadResponseList)

    class Failed(
        override val fontDownloadResponseList: List<FontDownloadResponse>,
        val throwable: Throwable
    ) : FontDownloadState(fontDownloadResponseList)

    class Completed(override val fontDownloadResponseList: List<FontDownloadResponse>) :
        FontDownloadState(fontDownloadResponseList)
}
