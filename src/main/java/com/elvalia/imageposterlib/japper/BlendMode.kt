package com.elvalia.imageposterlib.japper

import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode

/**
 * How a poster layer is drawn over what lies beneath it; NORMAL draws it plainly.
 */
enum class BlendMode(private val mode: PorterDuff.Mode?) {
    NORMAL(null),
    MULTIPLY(PorterDuff.Mode.MULTIPLY),
    SCREEN(PorterDuff.Mode.SCREEN),
    OVERLAY(PorterDuff.Mode.OVERLAY),
    DARKEN(PorterDuff.Mode.DARKEN),
    LIGHTEN(PorterDuff.Mode.LIGHTEN),
    ADD(PorterDuff.Mode.ADD);

    val isNormal: Boolean
        get() = this == NORMAL

    fun getPorterDuff(): Xfermode? = mode?.let { PorterDuffXfermode(it) }
}
