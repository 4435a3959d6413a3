/*
 * Parcelable data class pairing a list of color strings with an integer angle, both read by Gson
 * from same-named JSON keys.
 */
package com.elvalia.portraitlib.view.portrait.japper

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PortraitGradient(

    @SerializedName("colorList")
    val colorList: List<String>,

    @SerializedName("angle")
    val angle: Int

) : Parcelable
