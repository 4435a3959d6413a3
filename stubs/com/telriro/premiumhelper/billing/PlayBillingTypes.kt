// Stand-ins for the Google Play Billing types that PremiumHelper's offers and purchase results
// carry (com.android.billingclient.api ProductDetails, BillingResult, Purchase), with only the
// members the callers read. Filled only by the billing stand-in in Billing.kt.
package com.telriro.premiumhelper.billing

class ProductDetails(
    val productId: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails?,
) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String)
}

class BillingResult(val responseCode: Int, val debugMessage: String) {

    /** Play Billing's response codes used here. */
    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }
}

class Purchase(val orderId: String?, val products: List<String>)
