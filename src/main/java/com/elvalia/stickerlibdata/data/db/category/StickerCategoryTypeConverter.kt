package com.elvalia.stickerlibdata.data.db.category

import androidx.room.TypeConverter
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.google.gson.Gson

/**
 * Stores the list columns of sticker_category as JSON text.
 */
class StickerCategoryTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun collectionMetadataListToJson(list: List<CollectionMetadata>): String = gson.toJson(list)

    @TypeConverter
    fun jsonToCollectionMetadataList(json: String): List<CollectionMetadata> =
        gson.fromJson(json, CollectionMetadataListTurnsType().type) ?: emptyList()

    @TypeConverter
    fun stringListToJson(list: List<String>): String = gson.toJson(list)

    /**
     * An empty column (abGroup's default '') reads as an empty list.
     */
    @TypeConverter
    fun jsonToStringList(json: String): List<String> =
        gson.fromJson(json, StringListTurnsType().type) ?: emptyList()
}
