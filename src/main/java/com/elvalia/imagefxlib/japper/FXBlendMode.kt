package com.elvalia.imagefxlib.japper

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.google.gson.annotations.SerializedName

/**
 * How a light FX overlay is blended onto the photo. Modes that hardware layers could not draw
 * before API 28 need a software layer there.
 */
enum class FXBlendMode(val porterDuff: PorterDuffXfermode, val isSoftwareLayerTypeNeeded: Boolean) {
    @SerializedName("screen")
    SCREEN(PorterDuffXfermode(PorterDuff.Mode.SCREEN), false),

    @SerializedName("add")
    ADD(PorterDuffXfermode(PorterDuff.Mode.ADD), true),

    @SerializedName("lighten")
    LIGHTEN(PorterDuffXfermode(PorterDuff.Mode.LIGHTEN), false),

    @SerializedName("overlay")
    OVERLAY(PorterDuffXfermode(PorterDuff.Mode.OVERLAY), true),

    @SerializedName("multiply")
    MULTIPLY(PorterDuffXfermode(PorterDuff.Mode.MULTIPLY), false)
}
