/*
 * Watches the app's pro status and refreshes the rewarded view model on each true value the flow
 * emits.
 */
package com.elvalia.imagedriplib

import app.core.AppVersionProvider
import kotlinx.coroutines.flow.collectLatest

suspend fun DripEditFragment.watchProStatus() {
    val source = AppVersionProvider.isAppProAsFlow(
        requireContext().applicationContext
    )
    val filtered = ProStatusFilteredFlow(source)
    // Because of collectLatest, a newer true value cancels a notification that has not finished
    // yet.
    filtered.collectLatest { notifyRewardedOnProStatus(it) }
}
