/*
 * Calls PremiumHelper.onInitialized for the helper when this suspend task is invoked.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializeStep1(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        PremiumHelper.onInitialized(helper)
    }
}
