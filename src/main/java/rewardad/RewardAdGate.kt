package rewardad

import ads.AdHelper
import android.app.Activity
import java.util.HashMap

// Keeps track of which modules the user has earned the reward ad for.
object RewardAdGate {

    // Map of moduleName -> whether reward has been received
    private val rewardStates = HashMap<String, Boolean>()

    // Returns true if the reward for this [moduleName] was earned
    fun isRewarded(moduleName: String): Boolean = rewardStates[moduleName] == true

    // Resets the reward state for [moduleName]
    fun revokeReward(moduleName: String) {
        // Storing false and having no entry both make isRewarded return false.
        rewardStates[moduleName] = false
    }

    /**
     * Shows a rewarded ad for the given [moduleName].
     *
     * - onAdShowed: called with false from the first ad callback, or with the value passed to the second one.
     * - onRewardEarned: called after [moduleName] is marked as rewarded; the reward callback takes effect only once.
     */
    fun showRewardedAd(
        moduleName: String,
        activity: Activity,
        onAdShowed: (Boolean) -> Unit,
        onRewardEarned: () -> Unit
    ) {
        // The state is held only in memory and is lost when the process ends.
        var rewardJobDone: ((Int) -> Unit)? = null

        rewardJobDone = { _ ->
            // Mark reward state
            rewardStates[moduleName] = true
            onRewardEarned()
        }

        // A failed load reports false to onAdShowed. rewardJob clears rewardJobDone after its
        // first call, so later reward callbacks are ignored.
        AdHelper.showRewardedAd(
            activity = activity,
            onLoadFailed = {
                onAdShowed(false)
            },
            onAdShowed = { shown ->
                onAdShowed(shown)
            },
            onRewardEarned = { amount ->
                rewardJobDone?.invoke(amount)
                rewardJobDone = null
            }
        )
    }
}
