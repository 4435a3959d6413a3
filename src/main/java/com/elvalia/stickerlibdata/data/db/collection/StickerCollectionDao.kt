/*
 * Declares the Room queries on the sticker_collection table: blocking counts, observable reads of
 * the downloaded ids and of one collection, a replacing insert, and deletes of all rows or of one
 * id.
 */
package com.elvalia.stickerlibdata.data.db.collection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable

@Dao
abstract class StickerCollectionDao {

    @Query("SELECT count(*) FROM sticker_collection")
    abstract fun getCollectionCount(): Int


    /**
     * A collection counts as downloaded only when its isDownloaded column is exactly 1, the same
     * flag DataReliabilityChecker tests.
     */
    @Query("SELECT collectionId FROM sticker_collection where isDownloaded = 1")
    abstract fun getDownloadedStickerCollectionIds(): Flowable<List<Int>>


    @Query("SELECT * FROM sticker_collection WHERE collectionId = :collectionId")
    abstract fun getStickerCollection(collectionId: Int): Flowable<StickerCollectionEntity>


    /**
     * Returns a row count, not a boolean; callers treat any value above 0 as present.
     */
    @Query("SELECT COUNT(*) FROM sticker_collection WHERE collectionId = :collectionId")
    abstract fun isCollectionExist(collectionId: Int): Int

    /**
     * Insert an sticker collection into database,
     * @param stickerCollection, new sticker collection object
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCollection(stickerCollection: StickerCollectionEntity)


    @Transaction
    @Query("DELETE FROM sticker_collection")
    abstract fun clearStickerCollections()


    @Transaction
    @Query("DELETE FROM sticker_collection WHERE collectionId = :collectionId")
    abstract fun clearStickerCollection(collectionId: Int)

}
