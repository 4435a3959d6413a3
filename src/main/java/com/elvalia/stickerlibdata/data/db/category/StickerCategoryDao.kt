/*
 * Room access to the sticker_category table. clearAndInsertCategories deletes all rows, inserts
 * the given list, then reinserts the category of each market row joined to a collection, so those
 * categories remain even if absent from the new list.
 */
package com.elvalia.stickerlibdata.data.db.category

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import io.reactivex.Flowable

@Dao
abstract class StickerCategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategory(stickerCategory: StickerCategoryEntity)

    /**
     * Yields at most one row, and an unknown id gives an empty list.
     */
    @Query("SELECT * FROM sticker_category where categoryId = :categoryId limit 1")
    abstract fun getCategory(categoryId: String): List<StickerCategoryEntity>

    @Query("DELETE FROM sticker_category ")
    abstract fun clearStickerCategories()

    @Query("SELECT * FROM sticker_category")
    abstract fun getStickerCategories(): Flowable<List<StickerCategoryEntity>>

    @Query("SELECT count(*) FROM sticker_category")
    abstract fun getCategoryCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(stickerCategories: List<StickerCategoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertDownloadedMarketCategories(stickerCategories: List<StickerCategoryEntity>)

    /**
     * The inner join keeps only market rows whose collectionId appears in sticker_collection.
     */
    @Query("SELECT * FROM sticker_market INNER JOIN sticker_collection ON sticker_collection.collectionId = sticker_market.collectionId")
    abstract fun getDownloadedStickerMarketEntities(): List<StickerMarketEntity>

    @Transaction
    open fun clearAndInsertCategories(stickerCategories: List<StickerCategoryEntity>) {
        // All three steps share one transaction, so a failure rolls back the delete too.
        clearStickerCategories()
        insertCategories(stickerCategories)

        val downloadedStickerCategories: MutableList<StickerCategoryEntity> = mutableListOf()

        val downloadedStickerMarketEntities = getDownloadedStickerMarketEntities()
        downloadedStickerMarketEntities.map {
            downloadedStickerCategories.add(it.stickerCategoryEntity)
        }

        // REPLACE lets a market row's category override an incoming one with the same categoryId,
        // and among duplicate market rows the last one wins.
        insertDownloadedMarketCategories(downloadedStickerCategories)
    }

}
