/*
 * Declares the Room database over the category, collection and market tables and exposes one DAO
 * for each table.
 */
package com.elvalia.stickerlibdata.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryDao
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionDao
import com.elvalia.stickerlibdata.data.db.collection.StickerCollectionEntity
import com.elvalia.stickerlibdata.data.db.market.StickerMarketDao
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity

/**
 * Room compares version 17 with the schema version stored on the device, so changing an entity's
 * columns needs this number raised.
 */
@Database(
    entities = [StickerCategoryEntity::class, StickerCollectionEntity::class, StickerMarketEntity::class],
    version = 17
)
abstract class StickerKeyboardDatabase : RoomDatabase() {
    abstract val stickerCategoryDao: StickerCategoryDao
    abstract val stickerCollectionDao: StickerCollectionDao
    abstract val stickerMarketDao: StickerMarketDao
}
