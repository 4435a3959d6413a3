/*
 * Lists the reasons a full-screen ad request ends without showing an ad. Each reason is a
 * singleton with a fixed message.
 */
package com.telriro.ads

import timber.log.Timber

sealed class AdError(val message: String) {

    object EmptyAdUnitId : AdError("Ad unit id is empty")

    object AdTypeForbidden : AdError("Ad type is not allowed by the app configuration")

    object AdFraud : AdError("Ad is forbidden by the ad fraud protection")

    object Capping : AdError("Capping time has not passed")

    object AppIsInBackground : AdError("App is in background")

    object BackgroundThreshold : AdError("Background threshold time has not passed")

    object NotLoaded : AdError("No ad is loaded")

    object AlreadyShowing : AdError("An ad is already showing")

    /**
     * Writes a Timber warning that joins the caller's tag, the ad type and the message.
     */
    fun log(tag: String, adType: AdType) {
        Timber.w("%s %s: %s", tag, adType, message)
    }
}
