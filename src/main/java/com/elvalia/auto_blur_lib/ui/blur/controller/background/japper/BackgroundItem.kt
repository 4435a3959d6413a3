package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import com.google.gson.annotations.SerializedName

/**
 * One background of the catalogue. Asset paths are relative to the assets, remote ones are full
 * URLs.
 */
data class BackgroundItem(
    @SerializedName("backgroundId")
    val backgroundId: String? = null,
    @SerializedName("backgroundUrl")
    val backgroundUrl: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
    @SerializedName("pro")
    val premium: Boolean? = null
) {
    companion object {
        /**
         * The "none" entry: the photo itself, blurred.
         */
        fun empty() = BackgroundItem(backgroundId = "none")

        /**
         * The gallery entry: a picture the user picks. Its id is "-1".
         */
        fun removal() = BackgroundItem(backgroundId = "-1")
    }
}
