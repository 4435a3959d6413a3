/*
 * Collects a flow only while the owner is resumed, starting collection again on each resume and
 * cancelling it when the owner leaves that state.
 */
package com.elvalia.homepagelib.template.internal.utils.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal fun <T> LifecycleOwner.collectOnResume(
    flow: Flow<T>,
    action: suspend (T) -> Unit
) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels an action still running when a newer value arrives.
            flow.collectLatest { value -> action(value) }
        }
    }
}
