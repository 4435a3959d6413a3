/*
 * Declares the preferences DataStore that holds analytics user data, together with the keys used
 * to read and write it. Callers get the store through getUserDataStore and use the keys for the
 * user ID, the user properties and the migration flag.
 */
package net.elvalia.analyticslib.eventbox.internal.user

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate creates one store per context for the file name; if the file is corrupted, its
 * contents are replaced with empty preferences instead of failing.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "analytics_user",
    corruptionHandler = ReplaceFileCorruptionHandler(
        produceNewData = {
            emptyPreferences()
        }
    )
)

internal fun getUserDataStore(context: Context): DataStore<Preferences> {
    return context.dataStore
}

internal val userIdKey = stringPreferencesKey("user_id")
internal val userPropertiesKey = stringPreferencesKey("user_properties")
internal val isUserIdMigratedKey = booleanPreferencesKey("is_user_id_migrated")
