package startup

import android.app.Application
import com.telriro.premiumhelper.PremiumHelper
import crashlogging.CrashLogger

object AppInitializer {
    /**
     * Gives the crash log its folder before the base application sets the error listeners that
     * write to it, and starts PremiumHelper, which the base application asks first.
     */
    fun initialize(application: Application) {
        CrashLogger.getInstance().initialize(application)
        PremiumHelper.initialize(application)
    }
}
