package com.elvalia.imagefxlib.japper

import com.google.gson.annotations.SerializedName

/**
 * One light FX overlay of the catalogue.
 */
data class FxItem(
    @SerializedName("id") val fxId: String? = null,
    @SerializedName("icon") val iconPath: String? = null,
    @SerializedName("fx") val fxUrl: String? = null,
    @SerializedName("blendMode") val blendMode: FXBlendMode? = null,
    @SerializedName("scaleType") val scaleType: FXScaleType? = null,
    @SerializedName("pro") val premium: Boolean? = false
)
