package interstitial

import android.app.Activity
import com.telriro.ads.b_2

interface InterstitialAdApi {
    fun isLoaded(): Boolean

    fun showAd(activity: Activity, requestCallback: b_2)

    /**
     * In InterstitialAdManager, true only when isLoaded is also true.
     */
    fun isAdReady(): Boolean
}
