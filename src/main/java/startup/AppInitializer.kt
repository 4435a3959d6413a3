package startup

import android.app.Application
import com.telriro.premiumhelper.PremiumHelper
import crashlogging.CrashLogger
import sync.SyncController

object AppInitializer {
    /**
     * Gives the crash log its folder before the base application sets the error listeners that
     * write to it, starts PremiumHelper, which the base application asks first, and reconciles
     * the download cache with its records.
     */
    fun initialize(application: Application) {
        CrashLogger.getInstance().initialize(application)
        PremiumHelper.initialize(application)
        SyncController.get(application).start()
    }
}
