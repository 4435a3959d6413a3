/*
 * Tells the rewarded view model that its data changed, and skips this when that view model is
 * null.
 */
package com.elvalia.imagedriplib

suspend fun DripEditFragment.notifyRewardedOnProStatus(isPro: Boolean) {
    rewardedAndPlusViewModel?.notifyDataChanged()
}
