/*
 * Keeps a session counter in a preferences DataStore and bumps it once per construction of this
 * class. The init block runs in the given scope: a one-time migration check first, then the
 * increment, then migratedState becomes true. getSessionCount streams the stored value to readers,
 * with 1 when nothing is stored.
 */
package net.elvalia.analyticslib.eventbox.internal.session

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class SessionDataSource(
    context: Context,
    scope: CoroutineScope
) {

    private val dataStore = SessionPreferences.getDataStore(context)

    private val migratedState = MutableStateFlow(false)

    private val migratedFlow: Flow<Boolean> = migratedState

    init {
        // This runs in order, so the migration sees the count as it stood before this session's
        // increment.
        scope.launch {
            migrateSessionCount()
            incrementSessionCount()
            migratedState.emit(true)
        }
    }

    fun getSessionCount(): Flow<Long> = dataStore.data.map {
        // A missing count reads as 1, the same value incrementSessionCount writes on the first
        // run.
        it[SessionPreferences.getSessionCountKey()] ?: 1L
    }

    private suspend fun incrementSessionCount() {
        dataStore.edit {
            val sessionCount = it[SessionPreferences.getSessionCountKey()]
            // With no stored value the count becomes 1. A stored 4 becomes 5.
            if (sessionCount == null) {
                it[SessionPreferences.getSessionCountKey()] = 1
            } else {
                it[SessionPreferences.getSessionCountKey()] = sessionCount + 1
            }
        }
    }

    private suspend fun migrateSessionCount() {
        val isMigrated = dataStore.data.map { it[SessionPreferences.getMigratedKey()] }.first() ?: false
        if (isMigrated) return

        // When no count is stored, this returns before the migrated flag is set, so the check runs
        // again on the next construction.
        val sessionCount = dataStore.data.map { it[SessionPreferences.getSessionCountKey()] }.first() ?: return
        if (sessionCount > 1) {
            dataStore.edit {
                it[SessionPreferences.getSessionCountKey()] = sessionCount
            }
        }

        dataStore.edit {
            it[SessionPreferences.getMigratedKey()] = true
        }
    }
}
