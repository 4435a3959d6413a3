/*
 * Snapshot combining stored SettingsData, app version and pro status, with getters that turn these
 * into View visibility constants and the switch state used by SettingsFragment.bindViewState.
 * Equality, hash code and text cover only the four constructor values, since every derived getter
 * is computed from them.
 */
package com.elvalia.homepagelib.settings

import android.view.View
import com.elvalia.homepagelib.HomePageType

class SettingsFragmentViewState(
    val settingsData: SettingsData,
    val versionCode: Int,
    val versionName: String,
    val isUserPro: Boolean
) {

    val adBannerVisibility: Int
        get() = if (settingsData.isHomePageSwitchable) View.VISIBLE else View.GONE

    /**
     * True only for HomePageType.NEW; any other stored type leaves the switch unchecked.
     */
    val isNewHomePage: Boolean
        get() = settingsData.selectedHomePageType == HomePageType.NEW

    val upgradeButtonVisibility: Int
        get() = if (isUserPro) View.GONE else View.VISIBLE

    val proBadgeVisibility: Int
        get() = if (isUserPro) View.VISIBLE else View.GONE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsFragmentViewState) return false

        if (settingsData != other.settingsData) return false
        if (versionCode != other.versionCode) return false
        if (versionName != other.versionName) return false
        return isUserPro == other.isUserPro
    }

    override fun hashCode(): Int {
        var result = settingsData.hashCode()
        // Fields are combined with the usual 31 multiplier in the same order as equals, so equal
        // states always get equal hashes.
        result = 31 * result + versionCode.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + isUserPro.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingsFragmentViewState(" +
                "settingsData=$settingsData, " +
                "versionCode=$versionCode, " +
                "versionName=$versionName, " +
                "isUserPro=$isUserPro" +
                ")"
    }
}
