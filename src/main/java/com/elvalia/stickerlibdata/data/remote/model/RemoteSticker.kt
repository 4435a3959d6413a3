/*
 * Holds the url of one sticker as listed in a collection JSON.
 */
package com.elvalia.stickerlibdata.data.remote.model

data class RemoteSticker(
    val stickerUrl: String
)
