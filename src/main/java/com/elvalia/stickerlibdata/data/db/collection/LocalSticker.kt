package com.elvalia.stickerlibdata.data.db.collection

/**
 * A sticker of a stored collection: its url and, once downloaded, the path of its file.
 */
data class LocalSticker(
    val stickerUrl: String,
    var filePath: String?
)
