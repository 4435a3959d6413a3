package com.telriro.premiumhelper.configuration

import com.telriro.ads.AdType
import com.telriro.premiumhelper.ConfigKeys
import com.telriro.premiumhelper.R

/**
 * PremiumHelper's settings: the values the app gives, else the caller's default.
 */
class Configuration(private val values: Map<String, String> = emptyMap()) {

    /** The screens the paywall goes on to after onboarding; null when the app has none. */
    class AppConfig(
        val mainActivityClass: Class<*>? = null,
        val introActivityClass: Class<*>? = null,
    )

    var appConfig = AppConfig()

    enum class AdsProvider { ADMOB, APPLOVIN }

    enum class CappingType { GLOBAL, SESSION }

    fun get(key: String, defaultValue: String): String = values[key] ?: defaultValue

    /** The value given for [param], read as the type of its default; else the default. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(param: ConfigKeys.Param<T>): T {
        val value = values[param.key] ?: return param.defaultValue
        return when (val default = param.defaultValue) {
            is Boolean -> value.toBooleanStrictOrNull() ?: default
            is Long -> value.toLongOrNull() ?: default
            is Int -> value.toIntOrNull() ?: default
            else -> value
        } as T
    }

    /** True when [adType] is named in the allowed ad types. */
    fun isAdTypeAllowed(adType: AdType): Boolean =
        get(ConfigKeys.PH_ALLOWED_AD_TYPES).split(',').any { it.trim().equals(adType.name, ignoreCase = true) }

    /** Test mode is set only by the app's own settings, never by a purchase or an ad. */
    fun isTestMode(): Boolean = values["is_test_mode"]?.toBooleanStrictOrNull() ?: false

    fun getStartLikeProTitle(): Int = R.layout.ph_activity_premium_offering

    fun getTrialTitle(): Int = R.layout.ph_activity_premium_offering

    fun getDiscountTitle(): Int = R.layout.ph_activity_premium_offering
}
