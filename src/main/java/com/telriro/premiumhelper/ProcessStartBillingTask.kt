/*
 * Refreshes purchases through the helper's billing object when this suspend task is invoked with a
 * coroutine scope.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

class ProcessStartBillingTask(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        helper.billing.refreshPurchases()
    }
}
