package com.elvalia.remoteconfiglib

import android.content.Context
import configlistener.ItemTextureNoneBinding
import kotlinx.coroutines.flow.Flow

interface RemoteConfigManager2 : RemoteConfigBase {
    fun observeSyncStatus(): Flow<SyncStatus>

    class Builder(private val context: Context) {
        private var listener: ItemTextureNoneBinding? = null
        private var errorCallback: ErrorCallback? = null
        private val parameters = RemoteConfigParameters()

        @Suppress("DEPRECATION")
        fun addValues(vararg values: Pair<String, Any>) = let {
            parameters.addValues(*values)
            this
        }

        /**
         * Sets the callback that is notified of errors.
         * */
        fun setErrorCallback(errorCallback: ErrorCallback) = let {
            this.errorCallback = errorCallback
            this
        }

        // Each call creates a new manager from the values and error callback added so far.
        fun build(
            fetchType: FetchType
        ): RemoteConfigManager2 {
            return RemoteConfigManagerImpl(
                context = context,
                remoteConfigParameters = parameters,
                fetchType = fetchType,
                listener = listener,
                errorCallback = errorCallback
            )
        }
    }
}
