/*
 * Holds an immutable snapshot of module name, pro item count and premium selection, plus a
 * hashCode field used only to make copies unequal. Its methods combine these fields with
 * RewardAdGate, AdHelper and AppVersionProvider to derive display text, visibility and whether
 * premium is offered.
 */
package com.elvalia.rewardedandplusuilib.ui

import android.content.Context
import android.view.View
import ads.AdHelper
import app.core.AppVersionProvider
import rewardad.RewardAdGate
import rewardedandplusuilib.R
import java.util.UUID

data class RewardedAndPlusViewState(
    val moduleName: String,
    val proItemCount: Int,
    val isSelectedItemPremium: Boolean,
    val hashCode : Int
) {

    fun getProItemText(context: Context): String {
        val itemCount = proItemCount
        return context.getString(R.string.rewardedandplusuilib_pro_item_count, itemCount)
    }

    fun getProVisibility(): Int {
        // The pro option is VISIBLE only when the module is not rewarded and ads are shown;
        // otherwise it is GONE.
        return if (RewardAdGate.isRewarded(moduleName) == false && AdHelper.shouldShowAds()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun isPremiumAvailable(context: Context?): Boolean {
        // For example, a premium item selected, a module not rewarded and a non-premium user give
        // true. A null context returns false before applicationContext is read.
        return (context != null
                && isSelectedItemPremium
                && !RewardAdGate.isRewarded(moduleName)
                && !AppVersionProvider.isPremiumUser(context.applicationContext))
    }

    companion object {
        fun createDefault() : RewardedAndPlusViewState {
            return RewardedAndPlusViewState(
                moduleName = "",
                proItemCount = 0,
                isSelectedItemPremium = false,
                hashCode = UUID.randomUUID().hashCode()
            )
        }
    }
}
