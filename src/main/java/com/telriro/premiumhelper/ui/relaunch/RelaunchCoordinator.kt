package com.telriro.premiumhelper.ui.relaunch

/**
 * Knows whether the relaunch paywall was closed in this process, so it is not offered again on
 * the next return to the app.
 */
class RelaunchCoordinator {

    /** A screen that is itself part of the premium flow, so no relaunch offer goes over it. */
    interface IgnoredScreen

    var isRelaunchScreenClosed = false
        private set

    fun onRelaunchScreenClosed() {
        isRelaunchScreenClosed = true
    }
}
