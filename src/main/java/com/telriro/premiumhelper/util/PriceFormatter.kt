package com.telriro.premiumhelper.util

import android.content.Context
import com.telriro.premiumhelper.billing.PremiumOffer

/**
 * The price text of an offer: the store's formatted price, or the app's own for a static offer.
 */
class PriceFormatter(private val context: Context) {

    enum class PriceFormat {
        SHORT,
        LONG,
    }

    fun formatPrice(offer: PremiumOffer, priceFormat: PriceFormat): String? {
        val price = when (offer) {
            is PremiumOffer.Static -> offer.price
            is PremiumOffer.Product -> offer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            is PremiumOffer.Success -> offer.productDetails?.oneTimePurchaseOfferDetails?.formattedPrice
            is PremiumOffer.Failure -> null
        }
        // The store gives one formatted price, so both forms show it as it is.
        return price
    }
}
