package com.elvalia.imagefxlib.japper

import com.google.gson.annotations.SerializedName

/**
 * FILL covers the whole view with the overlay; FIT shows it smaller, in the middle.
 */
enum class FXScaleType {
    @SerializedName("fill")
    FILL,

    @SerializedName("fit")
    FIT
}
