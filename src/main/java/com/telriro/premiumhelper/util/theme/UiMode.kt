package com.telriro.premiumhelper.util.theme

/** The day/night mode a paywall was shown in, as analytics reports it. */
enum class UiMode {
    UNKNOWN,
    LIGHT,
    DARK,
}
