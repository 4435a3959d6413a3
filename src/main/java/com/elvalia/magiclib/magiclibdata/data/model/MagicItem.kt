/*
 * Gson model of a selectable magic style, with id, icon URL, labels and a nullable pro flag.
 */
package com.elvalia.magiclib.magiclibdata.data.model

import com.google.gson.annotations.SerializedName

data class MagicItem(
    @SerializedName("id")
    val styleId: String,
    @SerializedName("iconUrl")
    var iconPath: String,
    val label: String,
    val labelMap: Map<String, String>,
    val pro: Boolean?,
)
