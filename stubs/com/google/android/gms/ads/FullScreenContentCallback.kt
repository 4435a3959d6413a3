// Stand-in for the Google Mobile Ads SDK class of this name (its API artifact is not served).
// Ads are not rebuilt here: the project's callers subclass it to hear about a full-screen ad.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {

    open fun onAdShowedFullScreenContent() {
    }

    open fun onAdDismissedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }
}
