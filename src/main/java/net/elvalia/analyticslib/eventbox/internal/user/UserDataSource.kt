/*
 * Keeps a user ID and a merged map of user properties in a Preferences DataStore and exposes both
 * as flows. Construction launches setup on the given scope, which makes sure an ID is stored,
 * generating one if none exists, and then sets the initialized flag. setUserProperties merges new
 * entries into the stored map inside a single edit.
 */
package net.elvalia.analyticslib.eventbox.internal.user

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class UserDataSource(
    context: Context,
    scope: CoroutineScope,
    private val userIDGenerator: UserIdGenerator
) {
    companion object {
        fun create(
            context: Context,
            scope: CoroutineScope
        ): UserDataSource {
            return UserDataSource(context, scope, UserIdGenerator())
        }
    }

    /**
     * If this holds a non-empty value when setup finishes, it overwrites the stored ID and is then
     * cleared.
     */
    private var cachedUserID: String? = null

    private val dataStore: DataStore<Preferences> = getUserDataStore(context)

    /**
     * Becomes true only after setupInitialUserID has completed inside the launched coroutine.
     */
    private var initialized = false

    init {
        scope.launch {
            setupInitialUserID()
            initialized = true
        }
    }

    /**
     * A missing key maps to an empty string, which the filter drops, so collectors receive nothing
     * until setup has stored an ID.
     */
    val userID: Flow<String> = dataStore.data.map { preferences ->
        preferences[userIdKey] ?: ""
    }.filter { it.isNotEmpty() }

    /**
     * Emits on every DataStore change; the converter receives null when no properties are stored.
     */
    val userProperties: Flow<UserData> = dataStore.data.map { preferences ->
        UserPropertiesConverter.convertToUserData(preferences[userPropertiesKey])
    }

    /**
     * A missing flag counts as not migrated.
     */
    private suspend fun isUserIDMigrated(): Boolean =
        dataStore.data.map { preferences ->
            preferences[isUserIdMigratedKey]
        }.first() ?: false


    suspend fun setUserProperties(userProperties: Map<String, Any?>) {
        dataStore.edit { preferences ->
            val dataString = preferences[userPropertiesKey]

            val data = UserPropertiesConverter.convertToUserData(dataString)
            // The stored map is copied, so an absent map starts empty.
            val mutableUserPropertyPairs =
                data.userProperties?.toMutableMap() ?: mutableMapOf()
            // Incoming keys replace stored ones: stored {a=1, b=2} plus {b=3} becomes {a=1, b=3}.
            mutableUserPropertyPairs.putAll(userProperties)
            val mergedData = UserData(mutableUserPropertyPairs)
            preferences[userPropertiesKey] = UserPropertiesConverter.convertToString(mergedData)
        }
    }

    private suspend fun setupInitialUserID() {
        val migratedUserID: String? = null

        val userIDFromPreferences: String? =
            dataStore.data.map { preferences ->
                preferences[userIdKey]
            }.first()

        if (!migratedUserID.isNullOrEmpty()) {
            val isMigrated = isUserIDMigrated()
            if (isMigrated.not() && userIDFromPreferences.isNullOrEmpty()) {
                dataStore.edit {
                    it[userIdKey] = migratedUserID
                }
                dataStore.edit {
                    it[isUserIdMigratedKey] = true
                }
            }
        }

        // The ID is read again because the branch above may have written one.
        val updatedPreference = dataStore.data.map { preferences ->
            preferences[userIdKey]
        }.first()
        if (updatedPreference.isNullOrEmpty()) {
            dataStore.edit { preferences ->
                preferences[userIdKey] = userIDGenerator.generateUserId()
            }
        }

        // set current user id stored
        cachedUserID?.let {
            if (it.isNotEmpty()) {
                dataStore.edit { preferences ->
                    preferences[userIdKey] = it
                }
            }
        }
        // Cleared so that a later setup run does not write the same value again.
        cachedUserID = null
    }
}
