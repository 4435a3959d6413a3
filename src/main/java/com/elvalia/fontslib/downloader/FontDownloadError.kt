package com.elvalia.fontslib.downloader

/**
 * Why a font could not be loaded; code tells the source (-1 assets, 111 file download, 999 or the
 * provider's reason for Google Fonts).
 */
class FontDownloadError(
    val code: Int,
    override val message: String
) : Exception(message)
