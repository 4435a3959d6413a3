package com.elvalia.segmentationuilib.views.background.japper

import android.graphics.Bitmap
import com.elvalia.segmentationuilib.views.main.model.Origin
import com.google.gson.annotations.SerializedName

/**
 * One background of the catalogue: an asset or remote picture, or a picture the user chose
 * (customBitmap, never read from the catalogue).
 */
data class BackgroundItem(
    @SerializedName("backgroundId")
    val backgroundId: String? = null,
    @SerializedName("categoryId")
    val categoryId: Int = 0,
    @SerializedName("backgroundUrl")
    val backgroundUrl: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
    @SerializedName("pro")
    val pro: Boolean? = null,
    @Transient
    var origin: Origin = Origin.NONE,
    @Transient
    var customBitmap: Bitmap? = null
) {
    companion object {
        /**
         * The "none" entry of the auto blur list: the photo itself, blurred.
         */
        fun empty() = BackgroundItem(backgroundId = "none")

        /**
         * The auto blur list's gallery entry: a picture the user picks. Its id is "-1".
         */
        fun removal() = BackgroundItem(backgroundId = "-1")
    }
}
