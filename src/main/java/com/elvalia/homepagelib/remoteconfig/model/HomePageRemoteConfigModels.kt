/*
 * Gson models of the home page config: a mode string, story items, five named main-button slots
 * and a list of bottom buttons. Every field is nullable, since a key absent from the JSON stays
 * null, so readers check each level. Item types are plain strings, not enum values, so an unknown
 * type parses without error.
 */
package com.elvalia.homepagelib.remoteconfig.model

import com.elvalia.homepagelib.buttonconfig.ButtonBackground
import com.google.gson.annotations.SerializedName

/**
 * Gson model of the home page config (remote key "KEY_HOME_PAGE", or the bundled asset).
 */
data class HomePageRemoteConfig(
    @SerializedName("mode") val mode: String?,
    @SerializedName("stories") val stories: List<RemoteConfigStoryItem>?,
    @SerializedName("mainButtons") val mainButtons: RemoteConfigMainButtonsContainer?,
    @SerializedName("bottomButtons") val bottomButtons: RemoteConfigBottomButtonsContainer?
)

data class RemoteConfigStoryItem(
    @SerializedName("type") val type: String?
)

/**
 * isAdVisible is a nullable Boolean, so an absent flag is null rather than false.
 */
data class RemoteConfigMainButtonItem(
    @SerializedName("type") val type: String?,
    @SerializedName("background") val background: String?,
    @SerializedName("isAdVisible") val isAdVisible: Boolean?
) {
    /**
     * The background name matches a ButtonBackground constant, case ignored; an unknown or
     * missing name gives null.
     */
    fun getButtonBackground(): ButtonBackground? {
        // equals with a null background returns false, so a missing name matches nothing; "abc"
        // and "ABC" find the same constant.
        return ButtonBackground.values().firstOrNull { it.name.equals(background, ignoreCase = true) }
    }
}

/**
 * The main slot and four numbered slots are separate optional buttons.
 */
data class RemoteConfigMainButtonsContainer(
    @SerializedName("main") val main: RemoteConfigMainButtonItem?,
    @SerializedName("one") val one: RemoteConfigMainButtonItem?,
    @SerializedName("two") val two: RemoteConfigMainButtonItem?,
    @SerializedName("three") val three: RemoteConfigMainButtonItem?,
    @SerializedName("four") val four: RemoteConfigMainButtonItem?
)

data class RemoteConfigBottomItem(
    @SerializedName("type") val type: String?
)

/**
 * Gson keeps the JSON array order for buttons.
 */
data class RemoteConfigBottomButtonsContainer(
    @SerializedName("buttons") val buttons: List<RemoteConfigBottomItem>?
)
