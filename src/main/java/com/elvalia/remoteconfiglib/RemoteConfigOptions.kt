/*
 * Collects default parameter values and an optional error callback through a chained builder, and
 * passes them with the chosen fetch type into a RemoteConfigManagerImpl.
 */
package com.elvalia.remoteconfiglib

import android.content.Context
import com.google.firebase.remoteconfig.ConfigUpdateListener

/**
 * The constructor is private, so callers only ever use the nested Builder.
 */
class RemoteConfigOptions private constructor() {

    class Builder(private val context: Context) {
        private var listener: ConfigUpdateListener? = null
        private var errorCallback: ErrorCallback? = null
        private val parameters = RemoteConfigParameters()

        @Suppress("DEPRECATION")
        fun addValues(vararg values: Pair<String, Any?>) = let {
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

        fun build(
            fetchType: FetchType
        ): RemoteConfigManager {
            // Each call creates a new manager, and every manager built by one Builder gets that
            // Builder's same parameters instance.
            return RemoteConfigManagerImpl(
                context = context,
                defaults = parameters,
                fetchType = fetchType,
                listener = listener,
                errorCallback = errorCallback
            )
        }
    }
}
