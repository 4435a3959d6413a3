package com.elvalia.remoteconfiglib

import kotlinx.coroutines.flow.Flow

interface RemoteConfigManager : RemoteConfigBase {
    fun observeSyncStatus(): Flow<SyncStatus>

    /**
     * Fetches and activates again; the flow gives the status of that sync.
     */
    fun fetch(): Flow<SyncStatus>

    /**
     * The application's manager. Reads before [initialize] throw IllegalStateException.
     */
    companion object {
        @Volatile
        private var manager: RemoteConfigManager? = null

        fun initialize(remoteConfigManager: RemoteConfigManager) {
            manager = remoteConfigManager
        }

        private fun requireManager(): RemoteConfigManager =
            checkNotNull(manager) { "RemoteConfigManager is not initialized." }

        fun getString(key: String): String = requireManager().getString(key)

        fun getConfigLong(key: String): Long = requireManager().getLong(key)

        fun getRecentConfig(key: String): String = requireManager().getString(key)

        fun fetch(): Flow<SyncStatus> = requireManager().fetch()
    }
}
