/*
 * Describes an asset collection by its name and sticker paths, with a placeholder instance for ids
 * that match nothing.
 */
package com.elvalia.stickerlibdata.data.asset.model

import com.elvalia.stickerlibdata.data.StickerCollection

/**
 * A collection shipped in the app's assets.
 */
data class AssetStickerCollection(
    override val collectionId: Int,
    override val isPremium: Boolean,
    val collectionName: String,
    val stickerPaths: List<String>
) : StickerCollection {

    companion object {
        /**
         * Id -1 makes isEmpty() true.
         */
        fun empty(): AssetStickerCollection = AssetStickerCollection(-1, false, "", emptyList())
    }
}
