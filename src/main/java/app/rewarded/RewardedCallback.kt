package app.rewarded

import com.telriro.ads.AdRequestCallback

/**
 * An open class [RewardedCallback] that serves as a callback for rewarded ad requests.
 * This class extends [AdRequestCallback] and adds additional functionality specific to rewarded ads,
 * such as handling reward events.
 *
 * @see [AdRequestCallback]
 */
open class RewardedCallback : AdRequestCallback(requiresForegroundToShow = true) {

    /**
     * Called when a reward is earned by the user after watching a rewarded ad.
     *
     * @param rewardItem The [RewardItem] object representing the reward that the user has earned.
     * This object contains the reward type and amount.
     */
    open fun onRewardEarned(rewardItem: RewardItem) {
        // No-op
    }
}
