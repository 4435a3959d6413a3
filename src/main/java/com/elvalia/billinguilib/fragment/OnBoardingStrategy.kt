package com.elvalia.billinguilib.fragment

/** Defines what strategy should be used during the onboarding flow. */
enum class OnBoardingStrategy {
    /** The onboarding screen is shown every time, before the purchase screen. */
    FORCE_ONBOARD,

    /** The onboarding screen is shown until the user has seen it once. */
    ONBOARD_ONCE,

    /** The purchase screen is shown at once. */
    DONT_ONBOARD
}
