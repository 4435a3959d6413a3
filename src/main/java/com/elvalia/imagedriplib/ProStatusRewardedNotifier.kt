package com.elvalia.imagedriplib

/**
 * No refresh happens while rewardedAndPlusViewModel is null.
 */
suspend fun ZenlaNiaEditFragment.notifyRewardedOnProStatus(isPro: Boolean) {
    rewardedAndPlusViewModel?.notifyDataChanged()
}
