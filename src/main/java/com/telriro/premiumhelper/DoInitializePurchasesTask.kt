/*
 * Loads the helper's purchases through PremiumHelper.loadPurchases, as a suspend task invoked with
 * a coroutine scope.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class DoInitializePurchasesTask(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        PremiumHelper.loadPurchases(helper)
    }
}
