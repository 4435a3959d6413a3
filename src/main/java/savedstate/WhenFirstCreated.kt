package savedstate

import android.os.Bundle

/**
 * Runs [block] only on a first creation, that is when there is no saved instance state.
 */
inline fun whenFirstCreated(savedInstanceState: Bundle?, block: () -> Unit) {
    if (savedInstanceState == null) {
        block()
    }
}
