/*
 * Loads the helper's Toto config and passes back the Boolean that PremiumHelper.loadTotoConfig
 * returns.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializeTotoConfigTask(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return PremiumHelper.loadTotoConfig(helper)
    }
}
