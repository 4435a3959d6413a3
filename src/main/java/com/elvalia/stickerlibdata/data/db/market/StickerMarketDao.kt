/*
 * Declares Room operations on the sticker_market table: replacing inserts, a reactive read of all
 * rows and a delete of all rows.
 */
package com.elvalia.stickerlibdata.data.db.market

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import io.reactivex.Flowable

@Dao
abstract class StickerMarketDao {
    /**
     * REPLACE overwrites a stored row when a new one conflicts with it on a key.
     */
    @Insert(onConflict = REPLACE)
    abstract fun insertMarketEntities(marketEntities: List<StickerMarketEntity>)

    @Insert(onConflict = REPLACE)
    abstract fun insertMarketEntity(marketEntity: StickerMarketEntity)

    /**
     * Room re-emits the whole list whenever sticker_market changes.
     */
    @Query("SELECT * FROM sticker_market")
    abstract fun getStickerMarketEntities(): Flowable<List<StickerMarketEntity>>

    @Query("DELETE FROM sticker_market ")
    abstract fun clearStickerMarketEntities()
}
