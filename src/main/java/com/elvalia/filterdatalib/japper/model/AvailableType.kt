/*
 * Whether a filter is free or pro, read from JSON "free" or "pro".
 */
package com.elvalia.filterdatalib.japper.model

import com.google.gson.annotations.SerializedName

enum class AvailableType {
    @SerializedName("free")
    FREE,

    @SerializedName("pro")
    PRO
}
