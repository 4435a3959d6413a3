package com.telriro.premiumhelper.billing

/**
 * The answer of one purchase flow: successful only when the store said OK and returned a purchase.
 */
class PurchaseResult(
    val billingResult: BillingResult,
    val purchases: List<ActivePurchase>?,
) {
    val isSuccess: Boolean
        get() = billingResult.responseCode == BillingResult.BillingResponseCode.OK && !purchases.isNullOrEmpty()
}

class ActivePurchase(val purchase: Purchase)
