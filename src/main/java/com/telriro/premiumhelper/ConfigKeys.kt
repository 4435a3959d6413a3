package com.telriro.premiumhelper

/**
 * The settings PremiumHelper reads through [com.telriro.premiumhelper.configuration.Configuration],
 * each with its key and the value used when the app gives none.
 */
object ConfigKeys {

    class Param<T>(val key: String, val defaultValue: T)

    val FEATURES = Param("main_sku", "premium_subscription")
    val FEATURES_SPECIAL_PRICE = Param("onetime_offer_sku", "premium_special_price")
    val FEATURES_TRIAL = Param("onetime_offer_strikethrough_sku", "premium_lifetime")
    val ONETIME_OFFER = Param("onetime_offer", false)
    // Pages of the content host (app.core.AppVersionProvider's default base URL).
    val PH_TERMS_URL = Param("terms_url", "http://127.0.0.1:8080/terms.html")
    val PH_PRIVACY_URL = Param("privacy_url", "http://127.0.0.1:8080/privacy.html")
    val PH_IS_PAYWALL_FULLSCREEN = Param("is_paywall_fullscreen", false)
    val PH_SHOW_TRIAL_ON_CTA = Param("show_trial_on_cta", false)
    val PH_ENABLE_CONTRAST_CHECKER = Param("enable_contrast_checker", false)
    val PH_REWARDED_AD_PRECACHE_ENABLED = Param("rewarded_ad_precache_enabled", false)
    val PH_ADS_PROVIDER = Param("ads_provider", "admob")
    val PH_CAMPAIGN_ATTRIBUTION_ENABLED = Param("campaign_attribution_enabled", false)
    val PH_CAMPAIGN_ATTRIBUTION_LINK = Param("campaign_attribution_link", "")
    val PH_ALLOWED_AD_TYPES = Param("allowed_ad_types", "interstitial,rewarded,native,banner")
    // Placeholder units of no real ad account; the ad providers in stubs/ answer them with no ad.
    val PH_INTERSTITIAL_AD_UNIT = Param("interstitial_ad_unit", "placeholder-interstitial-unit")
    val PH_REWARDED_AD_UNIT = Param("rewarded_ad_unit", "placeholder-rewarded-unit")
    val PH_INTERSTITIAL_CAPPING_SECONDS = Param("interstitial_capping_seconds", 0L)
    val PH_INTERSTITIAL_CAPPING_TYPE = Param("interstitial_capping_type", "session")
    val PH_AD_FRAUD_PROTECTION = Param("ad_fraud_protection", false)
    val PH_BACKGROUND_THRESHOLD = Param("background_threshold_ms", 0L)
}
