package com.elvalia.stickerlibdata.data

/**
 * A sticker collection as the keyboard sees it, wherever it comes from (assets, database, a fetch
 * or download in progress).
 */
interface StickerCollection {
    val collectionId: Int
    val isPremium: Boolean

    fun isEmpty(): Boolean = collectionId == -1
}
