/*
 * Wraps the Firebase Remote Config singleton and reports sync progress through one shared state
 * flow. Construction launches a coroutine that applies optional settings, installs defaults from
 * DefaultsProviderDataSource, runs fetchAndActivate and registers update listeners. The flow moves
 * from PROCESSING to COMPLETED or FAILED, or to FIREBASE_NOT_SUPPORTED if that setup throws.
 * Getters read Firebase values and fall back to the given defaults map when the read throws.
 */
package com.elvalia.remoteconfiglib

import android.content.Context
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class RemoteConfigManagerImpl(
    context: Context,
    private val defaults: RemoteConfigParameters,
    private val fetchType: FetchType,
    private val listener: ConfigUpdateListener?,
    private val errorCallback: ErrorCallback?,
    firebaseRemoteConfigSettings: FirebaseRemoteConfigSettings? = null
) : RemoteConfigManager {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later fetch()
     * launches can still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * A StateFlow hands each new collector the latest status at once. The status stays PROCESSING
     * until the first sync ends.
     */
    private val syncStatus = MutableStateFlow(SyncStatus.PROCESSING)
    private val dataSource = DefaultsProviderDataSource(context, defaults, errorCallback)

    init {
        scope.launch {
            runCatching {
                FirebaseRemoteConfig.getInstance().apply {
                    firebaseRemoteConfigSettings?.let {
                        setConfigSettingsAsync(
                            it
                        )
                    }
                    setDefaultsAsync(dataSource.createDefaultsMap())
                    fetchAndActivate().addOnCompleteListener { task ->
                        syncStatus.value =
                            if (task.isSuccessful) SyncStatus.COMPLETED else SyncStatus.FAILED
                    }
                    listener?.let { addOnConfigUpdateListener(it) }

                    if (fetchType is FetchType.Periodic) {
                        // For periodic fetching, a real-time listener activates the first pushed
                        // update and then removes itself, so later pushes are not activated by it.
                        // The registration is read through ?. because it is assigned only after
                        // addOnConfigUpdateListener returns.
                        var listenerRegistration: ConfigUpdateListenerRegistration? = null

                        listenerRegistration = addOnConfigUpdateListener(object :
                            ConfigUpdateListener {
                            override fun onUpdate(configUpdate: ConfigUpdate) {
                                syncStatus.value = SyncStatus.PROCESSING
                                activate().addOnCompleteListener {
                                    syncStatus.value =
                                        if (it.isSuccessful) SyncStatus.COMPLETED else SyncStatus.FAILED
                                }
                                listenerRegistration?.remove()
                            }

                            override fun onError(error: FirebaseRemoteConfigException) {
                                errorCallback?.onError(error)
                            }
                        })
                    }
                }
            }.onFailure {
                // Any exception during setup marks Firebase as unsupported, and fetch() does
                // nothing while that status holds.
                syncStatus.value = SyncStatus.FIREBASE_NOT_SUPPORTED
                errorCallback?.onError(it)
            }
        }
    }

    /**
     * Returns the shared flow rather than a new flow for each call.
     */
    override fun fetch(): Flow<SyncStatus> {
        // While Firebase is not supported there is nothing to fetch; the status stays.
        if (syncStatus.value != SyncStatus.FIREBASE_NOT_SUPPORTED) {
            // PROCESSING at once, so a collector never takes the last sync's status for this one.
            syncStatus.value = SyncStatus.PROCESSING
            scope.launch {
                runCatching {
                    FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener { task ->
                        syncStatus.value =
                            if (task.isSuccessful) SyncStatus.COMPLETED else SyncStatus.FAILED
                    }
                }.onFailure {
                    // A throw while starting the fetch counts as FAILED, not as unsupported, so
                    // later fetch() calls still try again.
                    syncStatus.value = SyncStatus.FAILED
                    errorCallback?.onError(it)
                }
            }
        }
        return syncStatus
    }

    override fun getLong(key: String): Long {
        // If the Firebase read throws, this default is used, or 0L for a key missing from the map.
        // The result is cast to Long either way.
        val defaultAsLong = defaults.defaultsMap[key]
            ?: 0L

        return runCatching {
            FirebaseRemoteConfig.getInstance().getLong(key)
        }.getOrElse {
            defaultAsLong
        } as Long
    }

    override fun getString(key: String): String {
        val defaultAsString =
            defaults.defaultsMap[key] ?: ""
        return runCatching {
            FirebaseRemoteConfig.getInstance().getString(key)
        }.getOrElse {
            defaultAsString
        } as String
    }

    override fun <T> getJson(jsonKey: String, classType: Class<T>): T? {
        val jsonData = getString(jsonKey)
        // Blank text, such as the empty fallback, and JSON that Gson cannot parse both yield null.
        return if (jsonData.isNotBlank()) {
            runCatching {
                Gson().fromJson(jsonData, classType)
            }.getOrNull()
        } else {
            null
        }
    }

    /**
     * Observes the status without starting a fetch, unlike fetch().
     */
    override fun observeSyncStatus(): Flow<SyncStatus> {
        return syncStatus
    }
}
