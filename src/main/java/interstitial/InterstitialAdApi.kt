/*
 * Contract for an interstitial ad source: load state, readiness and showing.
 */
package interstitial

import android.app.Activity
import com.telriro.ads.AdRequestCallback

interface InterstitialAdApi {
    fun isLoaded(): Boolean

    fun showAd(activity: Activity, requestCallback: AdRequestCallback)

    fun isAdReady(): Boolean
}
