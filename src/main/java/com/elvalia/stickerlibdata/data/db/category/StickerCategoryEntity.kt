/*
 * Stores one keyboard category per row of sticker_category, keyed by categoryId; its three list
 * fields are kept as JSON text.
 */
package com.elvalia.stickerlibdata.data.db.category

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata

/**
 * The converter annotation is what lets Room store these list fields at all.
 */
@Entity(tableName = "sticker_category")
@TypeConverters(StickerCategoryTypeConverter::class)
data class StickerCategoryEntity(
    @PrimaryKey
    override val categoryId: String,
    override val collectionMetadataList: List<CollectionMetadata>,
    override val categoryName: String,
    val iconUrl: String,
    override val categoryIndex: Int,
    val displayType: String,
    val spanCount: Int,
    val abGroup: List<String>,
    val availableAppTypes: List<String>
) : StickerCategory
