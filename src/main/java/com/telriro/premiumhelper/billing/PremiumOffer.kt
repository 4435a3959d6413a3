package com.telriro.premiumhelper.billing

/**
 * One offer the paywall can show and sell, named by its [sku].
 */
sealed class PremiumOffer(open val sku: String) {

    /** An offer whose price the app gives itself. */
    data class Static(override val sku: String, val price: String?) : PremiumOffer(sku)

    /** An offer with the store's product details. */
    data class Product(override val sku: String, val productDetails: ProductDetails) : PremiumOffer(sku)

    /** A store answer that may or may not carry product details. */
    data class Success(override val sku: String, val productDetails: ProductDetails?) : PremiumOffer(sku)

    /** The store had no offer for [sku]. */
    data class Failure(override val sku: String, val error: String) : PremiumOffer(sku)
}
