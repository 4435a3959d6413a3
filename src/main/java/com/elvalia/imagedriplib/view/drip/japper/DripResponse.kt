/*
 * Gson model of a drip list response: a URL prefix and optional drip styles.
 */
package com.elvalia.imagedriplib.view.drip.japper

import com.google.gson.annotations.SerializedName

data class DripResponse(
        @SerializedName("urlPrefix") val urlPrefix: String,
        @SerializedName("drips") var drips: List<DripStyle>? = null
)
