/*
 * Holds a parsed collection JSON; the -1 id marks the placeholder from empty().
 */
package com.elvalia.stickerlibdata.data.remote.model

/**
 * A collection JSON, collection/<folder>/<id>.json.
 */
data class RemoteStickerCollection(
    val collectionId: Int,
    val isPremium: Boolean,
    val collectionName: String,
    val collectionStickers: List<RemoteSticker>,
    val availableAppTypes: List<String>?,
    val localeNames: List<LocaleName>
) {

    /**
     * Only id -1 counts as empty, so a collection without stickers is not empty.
     */
    fun isEmpty(): Boolean = collectionId == -1

    companion object {
        fun empty(): RemoteStickerCollection = RemoteStickerCollection(-1, false, "", emptyList(), emptyList(), emptyList())
    }
}
