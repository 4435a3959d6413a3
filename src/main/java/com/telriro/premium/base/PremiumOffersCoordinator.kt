/*
 * Builds the paywall's display state from a list of loaded offers and picks which feature config
 * keys to show. The first offer is the main one. When trial is enabled and the screen is not
 * start-like-pro, discount mode shows the first offer's one-time price against the second offer's
 * as the old price. In every other case the main offer's price is formatted in long form, and the
 * call-to-action text depends on its free-trial period. Terms and privacy links always come from
 * configuration.
 */
package com.telriro.premium.base

import android.content.Context
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.R
import com.telriro.premiumhelper.billing.PremiumOffer
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PriceFormatter
import com.telriro.premiumhelper.util.SubscriptionUtils

class PremiumOffersCoordinator(
    private val context: Context,
    private val priceFormatter: PriceFormatter,
    private val configuration: Configuration,
) {
    fun createOffersState(
        offers: List<PremiumOffer>,
        trialEnabled: Boolean,
        startLikePro: Boolean,
    ): OffersState {
        // An empty list is rejected with an exception rather than producing a state with no price.
        val mainOffer = offers.firstOrNull()
            ?: throw RuntimeException("Main Offer details not found")
        // Discount mode needs exactly trialEnabled=true and startLikePro=false; the other three
        // combinations use the trial-style text and the long price.
        val isDiscount = trialEnabled && !startLikePro

        return OffersState(
            trialEnabled = trialEnabled,
            startLikePro = startLikePro,
            ctaTextRes = if (isDiscount) R.string.ph_get_special_price else {
                getTrialCtaTextRes(offer = mainOffer)
            },
            priceText = if (isDiscount) {
                // Only the one-time purchase price is read here, so a Product without one-time
                // details gives a null price.
                when (mainOffer) {
                    is PremiumOffer.Static -> mainOffer.price
                    is PremiumOffer.Product -> mainOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                    else -> null
                }
            } else {
                priceFormatter.formatPrice(offer = mainOffer, priceFormat = PriceFormatter.PriceFormat.LONG)
            },
            oldPriceText = if (isDiscount) {
                // The second offer, if present, supplies the old price; with a single offer it
                // stays null.
                when (val oldOffer = offers.getOrNull(1)) {
                    is PremiumOffer.Static -> oldOffer.price
                    is PremiumOffer.Product -> oldOffer.productDetails.oneTimePurchaseOfferDetails?.formattedPrice
                    else -> null
                }
            } else {
                null
            },
            termsUrl = configuration.get(ConfigKeys.PH_TERMS_URL),
            privacyUrl = configuration.get(ConfigKeys.PH_PRIVACY_URL),
        )
    }

    fun getFeatureKeys(trialEnabled: Boolean, startLikePro: Boolean): List<String> {
        val discountEnabled = trialEnabled && !startLikePro
        // listOfNotNull drops the trial key outside discount mode, so discount yields two config
        // values and every other case yields one.
        return listOfNotNull(
            if (discountEnabled) ConfigKeys.FEATURES_SPECIAL_PRICE else ConfigKeys.FEATURES,
            if (discountEnabled) ConfigKeys.FEATURES_TRIAL else null
        ).map(configuration::get)
    }

    /**
     * Checked in this order: an offer with no product id gives the generic trial text, and no
     * trial period gives the premium text. Next, a non-blank start-like-pro string wins, then the
     * config switch, then the text for the exact period. For example, SEVEN_DAYS maps to the 7-day
     * text.
     */
    private fun getTrialCtaTextRes(offer: PremiumOffer): Int {
        val trialPeriod = when {
            offer is PremiumOffer.Product && offer.productDetails != null ->
                SubscriptionUtils.getFreeTrialPeriod(offer.productDetails.productId)
            offer is PremiumOffer.Static -> SubscriptionUtils.getFreeTrialPeriod(offer.sku)
            // Offers without a product id fall back to the generic trial text
            else -> return R.string.ph_start_trial_cta
        }

        return when (trialPeriod) {
            SubscriptionUtils.FreeTrialPeriod.NONE -> R.string.ph_start_premium_cta
            else -> {
                // Only whether this string resource is blank decides the result; its content is
                // not used here.
                val trialLikeProText = context.getString(R.string.start_like_pro_text_trial)
                when {
                    trialLikeProText.isNotBlank() -> R.string.start_like_pro_text_trial
                    !configuration.get(ConfigKeys.PH_SHOW_TRIAL_ON_CTA) -> R.string.ph_start_trial_cta
                    else -> when (trialPeriod) {
                        SubscriptionUtils.FreeTrialPeriod.NONE -> R.string.ph_start_premium_cta
                        SubscriptionUtils.FreeTrialPeriod.THREE_DAYS -> R.string.ph_start_3_day_trial_cta
                        SubscriptionUtils.FreeTrialPeriod.SEVEN_DAYS -> R.string.ph_start_7_day_trial_cta
                        SubscriptionUtils.FreeTrialPeriod.THIRTY_DAYS -> R.string.ph_start_30_day_trial_cta
                    }
                }
            }
        }
    }
}
