package com.elvalia.imagedriplib.view.background.japper

import com.google.gson.annotations.SerializedName

/**
 * One drip background. A non-empty backgroundColorId lets the drip colour be picked on it.
 */
data class BackgroundItem(
    @SerializedName("id") var backgroundId: String? = null,
    @SerializedName("icon") var iconPath: String? = null,
    @SerializedName("background") var backgroundUrl: String? = null,
    @SerializedName("color") var backgroundColorId: String? = null,
    @SerializedName("pro") var premium: Boolean? = false,
    @Transient var itemType: BackgroundItemType = BackgroundItemType.CENTER
)
