package startup

import android.app.Application
import crashlogging.CrashLogger

object AppInitializer {
    /**
     * Gives the crash log its folder before the base application sets the error listeners that
     * write to it.
     */
    fun initialize(application: Application) {
        CrashLogger.getInstance().initialize(application)
    }
}
