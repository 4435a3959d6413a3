/*
 * One catalogue category parsed from JSON. Both its id and its portraits may be absent.
 */
package com.elvalia.portraitlib.view.portrait.japper

import com.google.gson.annotations.SerializedName

data class PortraitCategory(
    @SerializedName("categoryId")
    val categoryId: String? = null,
    @SerializedName("portraits")
    val portraits: List<PortraitItem>? = null
)
