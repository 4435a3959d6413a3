/*
 * Enumerates the keys OnboardingGestureView uses to pick its gesture overlay.
 */
package com.elvalia.doubleexposurelib.onboarding

enum class OnBoardType {
    DOUBLE_EXPOSURE
}
