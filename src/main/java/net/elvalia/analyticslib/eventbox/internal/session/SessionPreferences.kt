/*
 * Owns the preferences DataStore named "session_preferences" and its long count key and boolean
 * migration key. SessionDataSource reaches all three only through these getters.
 */
package net.elvalia.analyticslib.eventbox.internal.session

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal object SessionPreferences {

    /**
     * If the stored file is corrupt, it is replaced with empty preferences, so the session count
     * falls back to its default.
     */
    private val Context.sessionDataStore by preferencesDataStore(
        name = "session_preferences",
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() }
    )

    // key
    private val sessionCountKey = longPreferencesKey("sessionCount")
    private val migratedKey = booleanPreferencesKey("isSessionCountMigrated")

    fun getDataStore(appContext: Context) = appContext.sessionDataStore

    fun getSessionCountKey() = sessionCountKey

    fun getMigratedKey() = migratedKey
}
