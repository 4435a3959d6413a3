package com.elvalia.stickerlibdata.data

/**
 * One sticker of a downloaded collection: where it came from and the file it is stored in.
 */
data class Sticker(
    val collectionId: Int,
    val stickerUrl: String,
    val filePath: String
)
