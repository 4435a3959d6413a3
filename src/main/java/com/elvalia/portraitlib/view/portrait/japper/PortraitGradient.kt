package com.elvalia.portraitlib.view.portrait.japper

import android.os.Parcelable
import ke.c_2
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so a gradient can be put into a Bundle or Intent.
 */
@Parcelize
data class PortraitGradient(

    @c_2("colorList")
    val colorList: List<String>,

    @c_2("angle")
    val angle: Int

) : Parcelable
