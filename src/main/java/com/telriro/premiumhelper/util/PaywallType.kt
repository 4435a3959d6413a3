package com.telriro.premiumhelper.util

/** Who made the paywall screen: the SDK's default screen, the app, or the server's layout. */
enum class PaywallType {
    DEFAULT,
    APP_DEFINED,
    SERVER_DRIVEN,
}
