package com.elvalia.stickerlibdata.data

import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata

/**
 * A keyboard tab: a category of sticker collections, from the assets or from the database.
 */
interface StickerCategory {
    val categoryId: String
    val categoryName: String
    val categoryIndex: Int
    val collectionMetadataList: List<CollectionMetadata>
}
