/*
 * Loads the helper's Testy config through PremiumHelper.loadTestyConfig, as a suspend task invoked
 * with a coroutine scope.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializeTestyConfigTask(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        PremiumHelper.loadTestyConfig(helper)
    }
}
