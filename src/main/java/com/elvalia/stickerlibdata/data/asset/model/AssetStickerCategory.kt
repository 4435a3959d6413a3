package com.elvalia.stickerlibdata.data.asset.model

import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata

/**
 * A category shipped in the app's assets; downloaded collections of the same id are added to it.
 */
data class AssetStickerCategory(
    override val categoryId: String,
    override val collectionMetadataList: MutableList<CollectionMetadata>,
    override val categoryName: String,
    override var categoryIndex: Int,
    val displayType: String,
    val spanCount: Int
) : StickerCategory
