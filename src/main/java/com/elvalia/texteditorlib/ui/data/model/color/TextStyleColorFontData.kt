/*
 * Holds a text color as an optional shader with its availability type, alpha and alpha range, and
 * serializes them through Parcel in a fixed field order that CREATOR reads back in the same order.
 */
package com.elvalia.texteditorlib.ui.data.model.color

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.Range

/**
 * model to hold the text color shader, its availability and alpha
 */
data class TextStyleColorFontData(
    val shaderData: ShaderData? = ShaderData.Color(listOf("#ffffff", "#ffffff")),
    val availableType: AvailableType = AvailableType.FREE,
    val alpha: Float = 255F,
    val alphaRange: Range = Range(0F, 255F)
) : Parcelable {

    /**
     * Field order here must match createFromParcel exactly; the enum travels as its name string,
     * and the range writes itself inline rather than as a nested parcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(shaderData, flags)
        parcel.writeString(availableType.name)
        parcel.writeFloat(alpha)
        alphaRange.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Joins the shader key, availability name and alpha, so a FREE color at alpha 255F ends in
     * "FREE255.0"; alphaRange is left out, and a null shader contributes the text "null".
     */
    fun buildCacheKey(): String {
        return "${shaderData?.createKey()}${availableType.name}$alpha"
    }

    companion object CREATOR : Parcelable.Creator<TextStyleColorFontData> {
        override fun createFromParcel(parcel: Parcel): TextStyleColorFontData {
            // Reads fields in write order; valueOf throws if the stored name is not an
            // AvailableType constant.
            return TextStyleColorFontData(
                parcel.readParcelable<ShaderData?>(TextStyleColorFontData::class.java.classLoader),
                AvailableType.valueOf(parcel.readString()!!),
                parcel.readFloat(),
                Range.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TextStyleColorFontData?> {
            return arrayOfNulls(size)
        }
    }
}
