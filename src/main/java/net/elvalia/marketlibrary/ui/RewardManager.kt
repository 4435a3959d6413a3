package net.elvalia.marketlibrary.ui

/**
 * Remembers, for the running app, that a rewarded ad was watched in the font market; an unlocked
 * reward lets the next locked pack download without another ad.
 */
object RewardManager {

    @Volatile
    private var rewardUnlocked = false

    fun setRewardUnlocked(unlocked: Boolean) {
        rewardUnlocked = unlocked
    }

    fun isRewardUnlocked(): Boolean = rewardUnlocked
}
