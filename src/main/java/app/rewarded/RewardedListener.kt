package app.rewarded

import android.app.Activity

/**
 * Interface for displaying rewarded ads.
 *
 * This interface provides a method for showing a rewarded ad to the user.
 * Implementations of [RewardedListener] are responsible for presenting
 * the rewarded ad within an Activity and for forwarding callbacks related
 * to the ad's lifecycle, such as when a reward is earned.
 *
 * Usage:
 * Implement this interface in a class that manages rewarded ads, such as an ad manager.
 * Call [showAd] to display a rewarded ad to the user within a given activity.
 */
interface RewardedListener {

    /**
     * Shows a rewarded ad to the user.
     *
     * This method is responsible for presenting a rewarded ad within the specified [activity].
     * The [callback] is used to handle events related to the rewarded ad, such as when a reward is earned.
     *
     * @param activity The [Activity] in which the rewarded ad will be shown.
     * @param callback A callback to receive events related to the rewarded ad, such as reward earning
     * and ad dismissal.
     */
    fun showAd(activity: Activity, callback: RewardedCallback)
}
