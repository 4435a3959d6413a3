package com.elvalia.portraitlib.view.portrait.japper

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A mask colour: the gradient drawn over the portrait overlay and the gradient around it.
 */
@Parcelize
data class PortraitColor(

    @SerializedName("innerColor")
    val innerColor: PortraitGradient,

    @SerializedName("outerColor")
    val outerColor: PortraitGradient

) : Parcelable {

    /**
     * The colours and angles of both gradients, so equal colours give equal ids.
     */
    fun getUniqueId(): String {
        return innerColor.colorList.joinToString("") + innerColor.angle +
            outerColor.colorList.joinToString("") + outerColor.angle
    }
}
