/*
 * Background kinds, each read and written by Gson under the same name as the constant.
 */
package com.elvalia.duotonelib.japper

import com.google.gson.annotations.SerializedName

enum class BackgroundType {
    @SerializedName("GRADIENT_LINEAR")
    GRADIENT_LINEAR,

    @SerializedName("GRADIENT_RADIAL")
    GRADIENT_RADIAL,

    @SerializedName("SINGLE_COLOR")
    SINGLE_COLOR
}
