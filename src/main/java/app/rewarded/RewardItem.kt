package app.rewarded

/**
 * A data class representing an item that is rewarded to the user for watching a Rewarded Ad.
 *
 * @param rewardType The type of the reward item.
 * @param amount The amount of the reward item received by the user.
 */
data class RewardItem(val rewardType: String, val amount: Int)
