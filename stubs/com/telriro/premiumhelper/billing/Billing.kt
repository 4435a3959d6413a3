// Stand-in for Google Play Billing, the purchase side of PremiumHelper. There is no Play Store
// here: the purchase list starts empty and nothing is bought, so the user is not premium. The store's
// catalogue answers each product the paywall asks for with a placeholder price, and a purchase flow
// answers BILLING_UNAVAILABLE. Only a test's own call to
// recordTestPurchase adds a purchase, or to approveTestPurchase lets one product's flow succeed.
package com.telriro.premiumhelper.billing

import android.app.Activity
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class Billing {

    private val purchases = mutableListOf<String>()
    private val purchased = MutableStateFlow(false)
    private val approvedForTest = mutableSetOf<String>()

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

    /** Play's product query: every product asked for is listed, at a placeholder price. */
    fun queryProductDetails(productId: String): ProductDetails? =
        ProductDetails(productId, ProductDetails.OneTimePurchaseOfferDetails(PLACEHOLDER_PRICE))

    /**
     * Play's purchase flow: refused with BILLING_UNAVAILABLE, unless a test approved [productId];
     * then the purchase is recorded and returned.
     */
    fun launchBillingFlow(activity: Activity, productId: String): Pair<BillingResult, List<Purchase>> {
        val approved = synchronized(purchases) { approvedForTest.remove(productId) }
        if (!approved) {
            return BillingResult(BillingResult.BillingResponseCode.BILLING_UNAVAILABLE, "No Play Store") to emptyList()
        }
        recordTestPurchase(productId)
        return BillingResult(BillingResult.BillingResponseCode.OK, "") to listOf(Purchase("test-$productId", listOf(productId)))
    }

    @VisibleForTesting
    fun approveTestPurchase(productId: String) {
        synchronized(purchases) { approvedForTest.add(productId) }
    }

    /** Drops the purchases and approvals a test made, so the next test starts unpaid. */
    @VisibleForTesting
    fun clearTestPurchases() {
        synchronized(purchases) {
            purchases.clear()
            approvedForTest.clear()
        }
        refreshPurchases()
    }

    private companion object {
        const val PLACEHOLDER_PRICE = "US\$4.99"
    }
}
