package remoteconfig.version

import app.core.AppVersionProvider
import com.elvalia.remoteconfiglib.RemoteConfigManager

/** Used [ForceUpdateChecker] for force update. */
object ForceUpdateChecker {

    /**
     * Check if force update needed or not.
     *
     * @return true if force update needed
     * @return false otherwise.
     */
    private val forceUpdateNeeded: Boolean
        get() {
            // Read on every call, so a refreshed remote value applies without a restart.
            val minVersionCode = RemoteConfigManager.getConfigLong(key = "force_update_min_version")
            // Strictly below: with a minimum of 120, only 119 and lower force an update.
            return AppVersionProvider.getInstance().versionCode < minVersionCode
        }

    /**
     * Checks whether the app version is below the
     * minimum version set in remote config.
     **/
    fun isUpdateRequired(): Boolean {
        return forceUpdateNeeded
    }
}
