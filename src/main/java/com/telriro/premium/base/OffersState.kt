package com.telriro.premium.base

/** What the paywall shows of its offers: prices, the CTA text and the legal links. */
data class OffersState(
    val trialEnabled: Boolean,
    val startLikePro: Boolean,
    val ctaTextRes: Int,
    val priceText: String?,
    val oldPriceText: String?,
    val termsUrl: String,
    val privacyUrl: String,
    val isOneTimePurchase: Boolean = false,
    val showTerms: Boolean = true,
)
