/*
 * Stores SettingsData in a DataStore JSON file through SettingsDataSerializer and exposes it as a
 * Flow. Every emission of settingsData keeps the stored selection but takes the default type and
 * switchability from HomePageInitializer's default config. saveSettingsData replaces the whole
 * stored object and returns what was written. Callers share one instance through getOrCreate.
 */
package com.elvalia.homepagelib.settings

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStore
import com.elvalia.homepagelib.initializer.HomePageInitializer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsDataSource private constructor(private val context: Context) {

    private val serializer = SettingsDataSerializer()

    /**
     * The delegate is per instance, and DataStore allows only one active store per file, so
     * callers should get this class from getOrCreate.
     */
    private val Context.settingsDataStore: DataStore<SettingsData> by dataStore(
        fileName = "settings_data_v2.json",
        serializer = serializer,
        corruptionHandler = ReplaceFileCorruptionHandler {
            resetOnCorruption(it)
        }
    )

    /** The stored settings, with the default type and switchability of the program's home-page config. */
    val settingsData: Flow<SettingsData>
        get() = context.settingsDataStore.data.map { data ->
            HomePageInitializer.getDefaultConfig()
                .let { data.copy(defaultHomePageType = it.defaultHomePageType, isHomePageSwitchable = it.isHomePageSwitchable) }
        }

    suspend fun saveSettingsData(settingsData: SettingsData): SettingsData {
        return context.settingsDataStore.updateData { settingsData }
    }

    companion object {

        private var instance: SettingsDataSource? = null

        /**
         * Creates the instance on the first call. Later calls return that same instance and ignore
         * the context they pass.
         */
        fun getOrCreate(appContext: Context): SettingsDataSource {
            if (instance == null) {
                instance =
                    SettingsDataSource(
                        appContext
                    )
            }


            return instance!!
        }

        /**
         * An unreadable file is replaced by the all-default settings: OLD, OLD, and not
         * switchable.
         */
        private fun resetOnCorruption(exception: CorruptionException): SettingsData {
            return SettingsData()
        }
    }
}
