package com.elvalia.imagefxlib.japper

import com.google.gson.annotations.SerializedName

/**
 * The light FX catalogue: overlays by category. urlPrefix is prepended to remote items' paths.
 */
data class FxResponse(
    @SerializedName("urlPrefix") val urlPrefix: String? = null,
    @SerializedName("categories") val categories: List<FxCategory>? = null
)

data class FxCategory(
    @SerializedName("name") val name: String? = null,
    @SerializedName("fxs") val fxs: List<FxItem>? = null
)
