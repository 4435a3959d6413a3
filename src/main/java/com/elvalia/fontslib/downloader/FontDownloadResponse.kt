package com.elvalia.fontslib.downloader

import android.graphics.Typeface
import com.elvalia.fontslib.model.FontItem

/**
 * Progress of loading one font: Loading, then Success with the typeface or Error.
 */
sealed class FontDownloadResponse(open val fontItem: FontItem) {

    class Loading(override val fontItem: FontItem) : FontDownloadResponse(fontItem)

    class Success(override val fontItem: FontItem) : FontDownloadResponse(fontItem) {
        var typeface: Typeface? = null
    }

    class Error(
        override val fontItem: FontItem,
        val fontDownloadError: FontDownloadError
    ) : FontDownloadResponse(fontItem) {
        val throwable: Throwable
            get() = fontDownloadError
    }
}
