/*
 * Wraps one MagicItem as a list row, exposing its label and icon path and deciding whether a pro
 * badge shows and whether the item is locked. The two checks differ. The badge depends on the
 * rewarded-ad gate. The lock depends on deep-link access and the app's pro version.
 */
package com.elvalia.magiclib.ui.magic

import android.content.Context
import android.view.View
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import app.core.AppVersionProvider
import rewardad.RewardAdGate

internal class MagicItemViewState(

    val magicItem: MagicItem,

    override val isAlsoOpenWithDeepLink: Boolean,
    override var isSelected: Boolean
) : BaseItemViewState(styleId = magicItem.styleId, isAlsoOpenWithDeepLink = isAlsoOpenWithDeepLink, isSelected = isSelected) {

    val label: String?
        get() = magicItem.label

    val iconPath: String?
        get() = magicItem.iconPath

    val proVisibility: Int
        get() {
            var visibility = View.GONE
            val rawIsPro = magicItem.pro

            // The badge shows only when pro is exactly true and no reward is recorded for
            // "magiclib". A null pro flag counts as not pro.
            if (!RewardAdGate.isRewarded("magiclib") && rawIsPro == true) {
                visibility = View.VISIBLE
            }

            return visibility
        }

    /**
     * Deep-link access unlocks first, then a pro app version. Otherwise only a pro flag of true
     * locks the item, so a null flag leaves it unlocked.
     */
    override fun isLocked(context: Context): Boolean {
        return if (isAlsoOpenWithDeepLink) {
            false
        } else if (AppVersionProvider.isProVersion(context)) {
            false
        }
        else {
            magicItem.pro == true
        }
    }

    /**
     * Equality covers the item, the deep-link flag and the selection. Toggling isSelected
     * therefore makes an otherwise identical state unequal, and its hash changes with it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MagicItemViewState) return false

        if (magicItem != other.magicItem) return false
        if (isAlsoOpenWithDeepLink != other.isAlsoOpenWithDeepLink) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = magicItem.hashCode()
        result = 31 * result + isAlsoOpenWithDeepLink.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "MagicItemViewState(magicItem=$magicItem, isAlsoOpenWithDeepLink=$isAlsoOpenWithDeepLink, isSelected=$isSelected)"
    }
}
