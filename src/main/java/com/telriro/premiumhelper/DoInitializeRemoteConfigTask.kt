/*
 * Loads the helper's remote config through PremiumHelper.loadRemoteConfig, as a suspend task
 * invoked with a coroutine scope.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializeRemoteConfigTask(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        PremiumHelper.loadRemoteConfig(helper)
    }
}
