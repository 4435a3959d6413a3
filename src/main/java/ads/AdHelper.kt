/*
 * Decides whether ads are shown from premium status and connects a rewarded ad flow to plain
 * lambdas or to a Google Mobile Ads FullScreenContentCallback. Each show request wraps the lambdas
 * in a RewardAdListener and passes it with the activity to PremiumHelperFacade.loadNativeAd.
 * Events the listener receives then go to those lambdas. getIntervalParams separately exposes the
 * stored interstitial interval as one named parameter.
 */
package ads

import android.app.Activity
import android.content.Context
import app.core.PremiumHelperFacade
import app.rewarded.RewardItem
import app.rewarded.RewardedCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

object AdHelper {

    fun shouldShowAds(): Boolean {
        // Ads are shown exactly when the facade reports no premium status.
        return !PremiumHelperFacade.isPremium()
    }

    fun showRewardedAd(
        activity: Activity,
        onLoadFailed: () -> Unit,
        onAdShowed: (success: Boolean) -> Unit,
        onRewardEarned: (amount: Int) -> Unit
    ) {
        // The arguments are reordered here, because showFullScreenAd takes onAdShowed and
        // onRewardEarned before onLoadFailed.
        showFullScreenAd(activity, onAdShowed, onRewardEarned, onLoadFailed)
    }

    fun showFullScreenAd(
        activity: Activity,
        onAdShowed: (success: Boolean) -> Unit,
        onRewardEarned: (amount: Int) -> Unit,
        onLoadFailed: () -> Unit
    ) {
        PremiumHelperFacade.loadNativeAd(
            activity,
            RewardAdListener(onLoadFailed, onAdShowed, onRewardEarned)
        )
    }

    /*
    Bridges a FullScreenContentCallback to the rewarded ad callbacks.
     */
    fun showRewardedAdWithCallback(
        activity: Activity,
        callback: FullScreenContentCallback?,
        rewardListener: (amount: Int) -> Unit
    ) {
        // A true show result reports shown and then dismissed straight away, and false becomes a
        // show failure. RewardAdListener calls onLoadFailed and then onAdShowed(false) for one
        // failure, so the callback gets two failure calls, the load message first.
        showRewardedAd(
            activity,
            {
                callback?.onAdFailedToShowFullScreenContent(AdError(0, "Failed to load ad", ""))
            },
            {
                if (it) {
                    callback?.onAdShowedFullScreenContent()
                    callback?.onAdDismissedFullScreenContent()
                } else {
                    callback?.onAdFailedToShowFullScreenContent(
                        AdError(0, "Failed to show ad", "")
                    )
                }
            },
            rewardListener
        )
    }

    /**
     * Turns RewardedCallback events into calls on the three lambdas, and each override runs the
     * superclass handler before its lambda.
     */
    class RewardAdListener(
        private val onLoadFailed: () -> Unit,
        private val onAdShowed: (success: Boolean) -> Unit,
        private val rewardListener: (amount: Int) -> Unit
    ) :
        RewardedCallback() {

        override fun onAdShowed() {
            super.onAdShowed()
            onAdShowed(true)
        }

        override fun onAdFailedToShow(error: com.telriro.ads.AdError) {
            super.onAdFailedToShow(error)
            // One show failure reaches both lambdas in this order.
            onLoadFailed()
            onAdShowed(false)
        }

        override fun onRewardEarned(rewardItem: RewardItem) {
            super.onRewardEarned(rewardItem)
            rewardListener(rewardItem.amount)
        }
    }

    fun getIntervalParams(appContext: Context):
        Array<Pair<String, Any>> {
        // Example: with no stored value this returns a single pair, inter_period to 5L.
        val period = ImageMirrorLayouts.getInterstitialInterval(appContext.applicationContext)
        return arrayOf(
            "inter_period" to period
        )
    }
}
