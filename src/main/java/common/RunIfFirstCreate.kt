package common

import android.os.Bundle

/**
 * Runs block only on a fresh create; a create restoring saved state skips it, since the restored
 * fragments are already there.
 */
inline fun runIfFirstCreate(savedInstanceState: Bundle?, block: () -> Unit) {
    if (savedInstanceState == null) {
        block()
    }
}
