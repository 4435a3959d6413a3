/*
 * Turns the three list fields of a collection row into JSON text and back with one Gson instance;
 * each read falls back to an empty list when Gson yields null.
 */
package com.elvalia.stickerlibdata.data.db.collection

import androidx.room.TypeConverter
import com.elvalia.stickerlibdata.data.db.category.LocaleNameListTurnsType
import com.elvalia.stickerlibdata.data.db.category.StringListTurnsType
import com.elvalia.stickerlibdata.data.remote.model.LocaleName
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the list columns of sticker_collection as JSON text.
 */
class StickerCollectionTypeConverter {

    private val gson = Gson()

    @TypeConverter
    fun stickerListToJson(list: List<LocalSticker>): String = gson.toJson(list)

    /**
     * The anonymous TypeToken keeps LocalSticker as the element type, so elements come back as
     * LocalSticker rather than as maps.
     */
    @TypeConverter
    fun jsonToStickerList(json: String): List<LocalSticker> =
        gson.fromJson(json, object : TypeToken<List<LocalSticker>>() {}.type) ?: emptyList()

    @TypeConverter
    fun stringListToJson(list: List<String>): String = gson.toJson(list)

    /**
     * An empty column reads as an empty list.
     */
    @TypeConverter
    fun jsonToStringList(json: String): List<String> =
        gson.fromJson(json, StringListTurnsType().type) ?: emptyList()

    @TypeConverter
    fun localNameListToJson(list: List<LocaleName>): String = gson.toJson(list)

    @TypeConverter
    fun jsonToLocaleNameList(json: String): List<LocaleName> =
        gson.fromJson(json, LocaleNameListTurnsType().type) ?: emptyList()
}
