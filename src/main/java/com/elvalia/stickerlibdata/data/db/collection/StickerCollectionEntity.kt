/*
 * Stores one sticker collection per row of sticker_collection, keyed by collectionId, with its
 * sticker, app-type and locale-name lists kept as JSON text; collectionStickers and isDownloaded
 * are vars, so a loaded instance can be changed and written again.
 */
package com.elvalia.stickerlibdata.data.db.collection

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.elvalia.stickerlibdata.data.StickerCollection
import com.elvalia.stickerlibdata.data.remote.model.LocaleName

@Entity(tableName = "sticker_collection")
@TypeConverters(StickerCollectionTypeConverter::class)
data class StickerCollectionEntity(
    @PrimaryKey
    override val collectionId: Int,
    override val isPremium: Boolean,
    val collectionName: String,
    var collectionStickers: List<LocalSticker>,
    val availableAppTypes: List<String>,
    val localeNames: List<LocaleName>,
    /**
     * 1 once every sticker file is downloaded.
     */
    var isDownloaded: Int
) : StickerCollection {

    companion object {
        /**
         * Id -1 makes isEmpty() true.
         */
        fun empty(): StickerCollectionEntity = StickerCollectionEntity(-1, false, "", emptyList(), emptyList(), emptyList(), 0)
    }
}
