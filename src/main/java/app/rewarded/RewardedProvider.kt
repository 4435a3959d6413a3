/*
 * Base for rewarded providers that holds an earned reward until the ad is dismissed.
 * deliverPendingReward reports dismissal first, then the stored reward at most once, clearing it
 * so a repeat call delivers nothing more.
 */
package app.rewarded

import com.telriro.ads.fullscreen.FullscreenAdProvider
import kotlinx.coroutines.CoroutineScope

abstract class RewardedProvider<AdType>(phScope: CoroutineScope) : FullscreenAdProvider<AdType, RewardedCallback>(phScope) {

  private val adTag = "[RewardedManager]"
  override fun logTag(): String {
    return adTag
  }

  /**
   * Holds a single reward; setting another before delivery replaces it.
   */
  private var pendingReward: RewardItem? = null

  fun setPendingReward(reward: RewardItem) {
    pendingReward = reward
  }

  // The stored reward is handed over once the ad has been dismissed.
  fun deliverPendingReward(requestCallback: RewardedCallback) {
    requestCallback.onAdDismissed()
    pendingReward?.let {
      requestCallback.onRewardEarned(it)
      pendingReward = null
    }
  }
}
