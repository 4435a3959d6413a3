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
)
