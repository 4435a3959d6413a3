// Stand-in for Google Play Billing, the purchase side of PremiumHelper. There is no Play Store
// here: the purchase list starts empty and nothing is bought, so the user is not premium. Only a
// test's own call to recordTestPurchase adds a purchase.
package com.telriro.premiumhelper.billing

import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class Billing {

    private val purchases = mutableListOf<String>()
    private val purchased = MutableStateFlow(false)

    /** True while an active purchase is held. */
    val purchaseStatus: StateFlow<Boolean> = purchased.asStateFlow()

    /** Reads the purchases again and publishes whether one is active. */
    fun refreshPurchases(): Boolean {
        return synchronized(purchases) {
            purchases.isNotEmpty().also { purchased.value = it }
        }
    }

    @VisibleForTesting
    fun recordTestPurchase(productId: String) {
        synchronized(purchases) { purchases.add(productId) }
        refreshPurchases()
    }
}
