package startup

import android.app.Application
import android.os.Bundle

object StartupHelper {

    /**
     * Called once from the application's start. onSavedState keeps no state, so nothing is set up.
     */
    @Suppress("UNUSED_PARAMETER")
    fun initialize(application: Application) {
    }

    /**
     * Runs block only on a fresh start of the screen, not when it is recreated from saved state.
     */
    fun onSavedState(savedInstanceState: Bundle?, block: () -> Unit) {
        if (savedInstanceState == null) {
            block()
        }
    }
}
