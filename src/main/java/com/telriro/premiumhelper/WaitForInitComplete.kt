/*
 * Suspends until a fixed 1.5-second minimum has passed and the helper's initialized state has
 * turned true, returning both results, or null if this takes longer than phMaxTimeoutMillis.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun CoroutineScope.waitForInitComplete(
    phMaxTimeoutMillis: Long,
    helper: PremiumHelper
): List<Boolean>? {
    val minSplashTimeout = async {
        delay(1500L)
        true
    }

    val initActions = async {
        // Reading the current value first skips collecting when already initialized; otherwise
        // first { it } suspends until true arrives.
        if (!PremiumHelper.initializedState(helper).value) {
            PremiumHelper.initializedState(helper).first { it }
        }
        true
    }

    return withTimeoutOrNull(phMaxTimeoutMillis) {
        awaitAll(minSplashTimeout, initActions)
    }
}
