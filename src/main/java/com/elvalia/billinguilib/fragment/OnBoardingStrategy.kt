package com.elvalia.billinguilib.fragment

/** Defines what strategy should be used during the onboarding flow. */
enum class OnBoardingStrategy {
    /**
     * The only constant, so a value of this type is always DONT_ONBOARD.
     */
    DONT_ONBOARD
}
