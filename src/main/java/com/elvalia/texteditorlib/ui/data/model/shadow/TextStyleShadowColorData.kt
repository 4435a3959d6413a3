/*
 * Wraps an optional shader as a shadow color, exposes its key as a string, and parcels only that
 * shader.
 */
package com.elvalia.texteditorlib.ui.data.model.shadow

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.texteditorlib.sticker.shader.ShaderData

/**
 * model to hold shadow color data
 */
data class TextStyleShadowColorData(
    val shaderData: ShaderData? = ShaderData.Color(listOf("#ffffff", "#ffffff"))
) : Parcelable {

    /**
     * Falls back to an empty string when shaderData is null, so callers always get a non-null
     * value.
     */
    val colorValue: String
        get() = shaderData?.createKey() ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(shaderData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextStyleShadowColorData> {
        /**
         * Reads the single parcelable field written by writeToParcel, using this class's loader to
         * resolve the ShaderData subtype.
         */
        override fun createFromParcel(parcel: Parcel): TextStyleShadowColorData {
            return TextStyleShadowColorData(
                parcel.readParcelable<ShaderData?>(TextStyleShadowColorData::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<TextStyleShadowColorData?> {
            return arrayOfNulls(size)
        }
    }
}
