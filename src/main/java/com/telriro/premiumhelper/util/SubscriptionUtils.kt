package com.telriro.premiumhelper.util

/**
 * Reads the free-trial length from a product id, which names it as "<n>d" or "<n>_day(s)"
 * (for example "premium_7d_trial" or "yearly_3_days_trial").
 */
object SubscriptionUtils {

    enum class FreeTrialPeriod {
        NONE,
        THREE_DAYS,
        SEVEN_DAYS,
        THIRTY_DAYS,
    }

    private val trialDays = Regex("(?<![0-9])(3|7|30)[_-]?d(ays?)?(?![a-z0-9])")

    fun getFreeTrialPeriod(productId: String): FreeTrialPeriod {
        if (!productId.contains("trial")) return FreeTrialPeriod.NONE
        return when (trialDays.find(productId.lowercase())?.groupValues?.get(1)) {
            "3" -> FreeTrialPeriod.THREE_DAYS
            "7" -> FreeTrialPeriod.SEVEN_DAYS
            "30" -> FreeTrialPeriod.THIRTY_DAYS
            else -> FreeTrialPeriod.NONE
        }
    }
}
