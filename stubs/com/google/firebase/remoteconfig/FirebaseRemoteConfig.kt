/*
 * Stands for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config), which the
 * registry does not serve. Only the members the project calls. Like the library it keeps three
 * sets of values: the defaults, the last fetched values and the activated ones; the last two are
 * kept in the app's files folder, so activated values outlive the process. There is no server yet:
 * fetch() reads the fetched set stored on this device and brings nothing new; activate() makes a
 * fetched set that is newer than the active one active.
 */
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import java.io.File

class FirebaseRemoteConfig private constructor(context: Context) {

    private val fetchedFile = File(context.filesDir, FETCHED_FILE)
    private val activatedFile = File(context.filesDir, ACTIVATED_FILE)
    private val defaults = HashMap<String, String>()
    private var activated: JSONObject = read(activatedFile) ?: JSONObject()
    private var configSettings: FirebaseRemoteConfigSettings? = null
    private val updateListeners = LinkedHashSet<ConfigUpdateListener>()

    @Synchronized
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    /**
     * Replaces the defaults. Values are kept as strings, as the library does.
     */
    @Synchronized
    fun setDefaultsAsync(defaultsMap: Map<String, Any>): Task<Void> {
        defaults.clear()
        defaultsMap.forEach { (key, value) ->
            defaults[key] = if (value is ByteArray) String(value) else value.toString()
        }
        return Tasks.forResult(null)
    }

    /**
     * Reads the fetched set stored on this device. Listeners hear of the keys whose fetched value
     * differs from the active one.
     */
    fun fetch(): Task<Void> {
        val updatedKeys = synchronized(this) {
            val fetched = read(fetchedFile)
            if (fetched != null && fetchTime(fetched) > fetchTime(activated)) {
                changedKeys(configs(activated), configs(fetched))
            } else {
                emptySet()
            }
        }
        if (updatedKeys.isNotEmpty()) {
            val listeners = synchronized(this) { updateListeners.toList() }
            listeners.forEach { it.onUpdate(ConfigUpdate(updatedKeys)) }
        }
        return Tasks.forResult(null)
    }

    /**
     * Makes the fetched set active when it is newer than the active one; the task's result tells
     * whether it did.
     */
    @Synchronized
    fun activate(): Task<Boolean> {
        val fetched = read(fetchedFile)
        if (fetched == null || fetchTime(fetched) <= fetchTime(activated)) {
            return Tasks.forResult(false)
        }
        return try {
            activatedFile.writeText(fetched.toString())
            activated = fetched
            Tasks.forResult(true)
        } catch (e: Exception) {
            Tasks.forException(FirebaseRemoteConfigException("Could not store the activated config."))
        }
    }

    fun fetchAndActivate(): Task<Boolean> {
        fetch()
        return activate()
    }

    @Synchronized
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        updateListeners.add(listener)
        return ConfigUpdateListenerRegistration {
            synchronized(this) { updateListeners.remove(listener) }
        }
    }

    /**
     * The active value, else the default, else an empty string.
     */
    @Synchronized
    fun getString(key: String): String {
        return activeValue(key) ?: defaults[key] ?: ""
    }

    /**
     * The active value read as a number, else the default read as a number, else 0.
     */
    @Synchronized
    fun getLong(key: String): Long {
        return activeValue(key)?.trim()?.toLongOrNull()
            ?: defaults[key]?.trim()?.toLongOrNull()
            ?: 0L
    }

    private fun activeValue(key: String): String? {
        val configs = configs(activated)
        return if (configs.has(key)) configs.optString(key) else null
    }

    private fun changedKeys(old: JSONObject, new: JSONObject): Set<String> {
        val keys = HashSet<String>()
        new.keys().forEach { if (!old.has(it) || old.optString(it) != new.optString(it)) keys.add(it) }
        old.keys().forEach { if (!new.has(it)) keys.add(it) }
        return keys
    }

    private fun configs(container: JSONObject): JSONObject =
        container.optJSONObject(CONFIGS) ?: JSONObject()

    private fun fetchTime(container: JSONObject): Long = container.optLong(FETCH_TIME, 0L)

    private fun read(file: File): JSONObject? {
        return try {
            if (file.exists()) JSONObject(file.readText()) else null
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /** Stored sets: {"configs": {key: value, ...}, "fetch_time": millis}. */
        const val FETCHED_FILE = "frc_firebase_fetch.json"
        const val ACTIVATED_FILE = "frc_firebase_activate.json"
        const val CONFIGS = "configs"
        const val FETCH_TIME = "fetch_time"

        // One per FirebaseApp object (FirebaseApp equals by name; a deleted app's successor of the
        // same name gets its own instance).
        private val instances = java.util.IdentityHashMap<FirebaseApp, FirebaseRemoteConfig>()

        /**
         * The instance of the default FirebaseApp; throws IllegalStateException when it is not
         * initialised, as the library does.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig = synchronized(instances) {
            instances.getOrPut(app) { FirebaseRemoteConfig(app.applicationContext) }
        }
    }
}
