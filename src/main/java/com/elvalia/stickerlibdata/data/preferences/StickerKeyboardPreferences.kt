/*
 * Stores per-collection update times and seen flags, plus two service-wide update times, in one
 * private SharedPreferences file. Each per-collection value uses a key prefix followed by the
 * collection id, so every collection has its own entry and can be cleared alone, while
 * clearAllData wipes everything at once. Missing keys read as 0 or false.
 */
package com.elvalia.stickerlibdata.data.preferences

import android.content.Context
import androidx.core.content.edit

/**
 * Simple preferences object to handle preference operations.
 */
class StickerKeyboardPreferences(context: Context) {

    private val appContext = context.applicationContext

    /**
     * The file name is the constant joined directly to the package string; mode 0 makes the file
     * private to the app.
     */
    private val sharedPref =
        appContext.getSharedPreferences(PREFERENCES_NAME + "com.elvalia.stickerlibdata", 0)

    /**
     * Returns collection's updated time.
     */
    fun getCollectionUpdateTime(collectionId: Int): Long {
        // For id 42 the key is KEY_COLLECTION_42; a collection never set returns 0.
        return sharedPref.getLong(KEY_COLLECTION_UPDATE_TIME_PREFIX + collectionId, 0)
    }

    /**
     * Sets collection's updated time.
     */
    fun setCollectionUpdateTime(collectionId: Int, dateTimeInMillis: Long) {
        // The core-ktx edit block applies asynchronously by default. A read right after sees the
        // new value in memory, while the disk write happens later.
        sharedPref.edit { putLong(KEY_COLLECTION_UPDATE_TIME_PREFIX + collectionId, dateTimeInMillis) }
    }

    fun clearCollectionUpdateTime(collectionId: Int) {
        sharedPref.edit { remove(KEY_COLLECTION_UPDATE_TIME_PREFIX + collectionId) }
    }

    fun setNewCollectionSeen(collectionId: Int) {
        sharedPref.edit { putBoolean(KEY_COLLECTION_SEEN_PREFIX + collectionId, true) }
    }

    fun isNewCollectionSeen(collectionId: Int): Boolean {
        // Stays false until setNewCollectionSeen is called for that id, and no method here resets
        // it except clearAllData.
        return sharedPref.getBoolean(KEY_COLLECTION_SEEN_PREFIX + collectionId, false)
    }

    /**
     * Returns service's updated time.
     */
    fun getServiceUpdateTime(): Long {
        return sharedPref.getLong(KEY_SERVICE_UPDATE_TIME, 0)
    }

    /**
     * Sets service's updated time.
     */
    fun setServiceUpdateTime(dateTimeInMillis: Long) {
        sharedPref.edit { putLong(KEY_SERVICE_UPDATE_TIME, dateTimeInMillis) }
    }

    fun clearServiceUpdateTime() {
        sharedPref.edit { remove(KEY_SERVICE_UPDATE_TIME) }
    }

    fun getMarketServiceUpdateTime(): Long {
        return sharedPref.getLong(KEY_MARKET_SERVICE_UPDATE_TIME, 0)
    }

    fun setMarketServiceUpdateTime(dateTimeInMillis: Long) {
        sharedPref.edit { putLong(KEY_MARKET_SERVICE_UPDATE_TIME, dateTimeInMillis) }
    }

    fun clearAllData() {
        sharedPref.edit {
            clear()
        }
    }

    companion object {
        /**
         * Preferences name.
         */
        private const val PREFERENCES_NAME = "StickerKetboardPreferences"
        private const val KEY_COLLECTION_UPDATE_TIME_PREFIX = "KEY_COLLECTION_"
        private const val KEY_COLLECTION_SEEN_PREFIX = "KEY_SEEN_COLLECTION_"
        private const val KEY_SERVICE_UPDATE_TIME = "KEY_SERVICE_UPDATE_TIME"
        private const val KEY_MARKET_SERVICE_UPDATE_TIME = "KEY_MARKET_SERVICE_UPDATE_TIME"
    }
}
