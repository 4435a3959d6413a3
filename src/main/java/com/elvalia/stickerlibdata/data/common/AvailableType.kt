/*
 * Access levels that Gson maps from the JSON strings free, rewarded and pro.
 */
package com.elvalia.stickerlibdata.data.common

import com.google.gson.annotations.SerializedName

enum class AvailableType {
    @SerializedName("free") FREE,
    @SerializedName("rewarded") REWARDED,
    @SerializedName("pro") PRO,
}
