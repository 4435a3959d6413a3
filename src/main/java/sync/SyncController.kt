package sync

import android.content.Context

interface SyncController {

    fun isFinished(): Boolean

    fun start()

    fun cancel()

    // Keeps a single controller instance for the whole app. startup.AppInitializer starts it.
    companion object SingletonFactory {

        private var controller: SyncController? = null

        // The first caller's context is kept for the life of the instance, and later contexts are
        // ignored.
        fun get(appContext: Context): SyncController {
            if (controller == null) {
                controller = SyncControllerImpl(appContext)
            }
            return controller!!
        }
    }
}
