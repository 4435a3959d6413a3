package com.elvalia.filterdatalib.japper.model

import com.google.gson.annotations.SerializedName

/**
 * The range a filter's value moves in; the 0-100 bar is mapped onto minValue..maxValue.
 */
data class FilterMetaDataModel(
    @SerializedName("min")
    val minValue: Float = 0f,

    @SerializedName("max")
    val maxValue: Float = 0f,

    @SerializedName("default")
    val defaultValue: Float = 0f
) {
    companion object {
        fun empty() = FilterMetaDataModel()
    }
}
