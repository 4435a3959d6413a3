package com.elvalia.portraitlib.util.onboarding

/**
 * The portrait screen's gesture hints: moving the overlay, and moving the background.
 */
enum class OnBoardType {
    PORTRAIT_OVERLAY,
    PORTRAIT_BACKGROUND
}
