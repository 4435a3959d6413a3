/*
 * Turns the metadata list and the AB-group and app-type lists of a market row into JSON text and
 * back with one Gson instance.
 */
package com.elvalia.stickerlibdata.data.db.market

import androidx.room.TypeConverter
import com.elvalia.stickerlibdata.data.common.model.CollectionMetadata
import com.google.gson.Gson

/**
 * Stores the list columns of sticker_market as JSON text.
 */
class MarketTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun collectionMetadataListToJson(list: List<CollectionMetadata>): String = gson.toJson(list)

    /**
     * The type token keeps elements as CollectionMetadata; null from Gson, as for empty text,
     * becomes an empty list.
     */
    @TypeConverter
    fun jsonToCollectionMetadataList(json: String): List<CollectionMetadata> =
        gson.fromJson(json, CollectionMetadataListTurnsType().type) ?: emptyList()

    @TypeConverter
    fun stringListToJson(list: List<String>): String = gson.toJson(list)

    @TypeConverter
    fun jsonToStringList(json: String): List<String> =
        gson.fromJson(json, StringListTurnsType().type) ?: emptyList()
}
