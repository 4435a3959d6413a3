/*
 * Finds the home page config by trying three JSON sources in order: the most recent remote value
 * under "KEY_HOME_PAGE", the copy saved in private shared preferences, then a bundled asset file.
 * Each candidate goes through parseRemoteConfig, and a null result moves the lookup on to the next
 * source. syncRemoteConfig is the only writer of the saved copy, and it stores the text only after
 * it parses.
 */
package com.elvalia.homepagelib.remoteconfig

import android.content.Context
import com.google.gson.Gson
import com.elvalia.homepagelib.HomePageConfig
import com.elvalia.homepagelib.remoteconfig.model.HomePageRemoteConfig
import com.elvalia.homepagelib.remoteconfig.model.getButtonConfig
import com.elvalia.homepagelib.remoteconfig.model.getStoryDataList
import com.elvalia.homepagelib.remoteconfig.model.getTheme
import com.elvalia.remoteconfiglib.RemoteConfigManager
import com.elvalia.remoteconfiglib.SyncStatus
import app.errorreporting.ErrorReporter
import java.nio.charset.Charset
import kotlinx.coroutines.flow.collectLatest

class HomePageConfigProvider(private val context: Context) {

    private val gson = Gson()

    /**
     * The "config" entry holds the raw JSON of the last synced remote value that parsed. It backs
     * up the remote lookup when the live value is blank or invalid.
     */
    private val sharedPreferences = context.getSharedPreferences("home_page", Context.MODE_PRIVATE)

    companion object

    suspend fun getHomePageConfig(): HomePageConfig {
        RemoteConfigManager.getRecentConfig("KEY_HOME_PAGE").let {
            if (it.isNotBlank()) {
                val config = parseRemoteConfig(it)
                if (config != null) {
                    return config
                }
            }
        }

        // Reached only when the recent remote value is blank or parseRemoteConfig returned null
        // for it.
        sharedPreferences.getString("config", null)?.let {
            val config = parseRemoteConfig(it)
            if (config != null) {
                return config
            }
        }

        // Bundled asset config is the last fallback and must be present
        return readRemoteConfigFromAssets()?.let { parseRemoteConfig(it) }!!
    }

    //Parse home page config from json
    private fun parseRemoteConfig(jsonString: String): HomePageConfig? {
        return try {
            val remoteConfig = gson.fromJson(
                jsonString,
                HomePageRemoteConfig::class.java
            )

            val theme = remoteConfig.getTheme()

            val storyDataList = remoteConfig.getStoryDataList(context)

            val buttonConfig = remoteConfig
                .mainButtons
                ?.getButtonConfig(context)

            val bottomButtonConfig = remoteConfig
                .bottomButtons
                ?.getButtonConfig()

            // Both button groups are required. If either is absent, the result is null and
            // getHomePageConfig falls through to its next source.
            if (buttonConfig != null
                && bottomButtonConfig != null
            ) {
                return HomePageConfig(
                    storyDataList = storyDataList,
                    buttonConfig = buttonConfig,
                    bottomButtonConfig = bottomButtonConfig,
                    mode = theme
                )
            }

            null
        } catch (throwable: Throwable) {
            ErrorReporter.reportError(throwable)
            null
        }
    }

    //Read config json from assets
    private fun readRemoteConfigFromAssets(): String? {
        return try {
            val inputStream = context.assets.open("homepage_remote_config.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // Decoded as UTF-8. If the asset cannot be opened, null is returned, and the non-null
            // assertion in getHomePageConfig then throws.
            String(buffer, Charset.forName("UTF-8"))
        } catch (exception: Exception) {
            ErrorReporter.reportError(exception)
            null
        }
    }

    suspend fun syncRemoteConfig() {
        // collectLatest cancels the handling of an earlier status when a newer one arrives. Only
        // COMPLETED triggers a save.
        RemoteConfigManager.fetch().collectLatest { syncResult ->
            if (syncResult == SyncStatus.COMPLETED) {
                RemoteConfigManager.getRecentConfig("KEY_HOME_PAGE").let {
                    if (it.isNotBlank()) {
                        val config = runCatching { parseRemoteConfig(it) }
                            .onFailure { throwable -> ErrorReporter.reportError(throwable) }
                            .getOrNull()
                        // The raw string is saved rather than the parsed object, so
                        // getHomePageConfig re-parses it with the same rules later.
                        if (config != null) {
                            sharedPreferences.edit()
                                .putString("config", it)
                                .apply()
                        }
                    }
                }
            }
        }
    }

}
