package com.elvalia.stickerlibdata.data.db.market

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.elvalia.stickerlibdata.data.common.AvailableType
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity

/**
 * A sticker market group with the category it unlocks and the id of its first collection.
 */
@Entity(tableName = "sticker_market")
@TypeConverters(MarketTypeConverter::class)
data class StickerMarketEntity(
    @PrimaryKey
    val marketGroupId: String,
    val marketGroupPreviewImage: String,
    val marketDetailCoverImage: String,
    val availableMarketType: String,
    val categoryId: String,
    val collectionMetadataList: List<CollectionMetadata>,
    val categoryName: String,
    val iconUrl: String,
    val categoryIndex: Int,
    val displayType: String,
    val spanCount: Int,
    val aBGroup: List<String>,
    val availableAppTypes: List<String>,
    val collectionId: Int
) {
    var isDownloaded: Boolean = false

    /**
     * How the group is unlocked, read from its stored enum name.
     */
    val availableType: AvailableType
        get() = AvailableType.valueOf(availableMarketType)

    /**
     * The category this group adds to the keyboard once its collection is downloaded.
     */
    val stickerCategoryEntity: StickerCategoryEntity
        get() = StickerCategoryEntity(
            categoryId,
            collectionMetadataList,
            categoryName,
            iconUrl,
            categoryIndex,
            displayType,
            spanCount,
            aBGroup,
            availableAppTypes
        )
}
