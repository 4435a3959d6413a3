package com.elvalia.homepagelib.settings

import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult
import kotlinx.parcelize.Parcelize

/**
 * What the settings screen hands back to its host.
 */
sealed class SettingsFragmentResult : Parcelable {

    @Parcelize
    data class Deeplink(val deepLinkResult: DeepLinkResult) : SettingsFragmentResult()
}
