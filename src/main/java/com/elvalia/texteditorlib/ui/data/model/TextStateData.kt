/*
 * Holds a placed sticker's width, bounds, three matrices and mode, and parcels them by hand. Each
 * matrix travels as its nine values through toValues and readMatrix, and the mode travels as its
 * enum name. createFromParcel must read the fields in exactly the order writeToParcel writes them.
 */
package com.elvalia.texteditorlib.ui.data.model

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.elvalia.texteditorlib.sticker.Mode

/**
 * Where a text sticker lies on the image: its width, bounds and matrices, and its mode.
 */
data class TextStateData(
    val textWidth: Float,
    val bounds: RectF,
    val transformMatrix: Matrix,
    val rotationMatrix: Matrix,
    val containerMatrix: Matrix,
    val mode: Mode
) : Parcelable {

    /**
     * Matrices are written as their nine values, in the order createFromParcel reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(textWidth)
        parcel.writeParcelable(bounds, flags)
        parcel.writeFloatArray(transformMatrix.toValues())
        parcel.writeFloatArray(rotationMatrix.toValues())
        parcel.writeFloatArray(containerMatrix.toValues())
        parcel.writeString(mode.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextStateData> {

        private fun Matrix.toValues(): FloatArray = FloatArray(9).also { getValues(it) }

        /**
         * The array read here must hold the nine values that toValues wrote, because setValues
         * needs nine.
         */
        private fun Parcel.readMatrix(): Matrix = Matrix().apply { setValues(createFloatArray()) }

        override fun createFromParcel(parcel: Parcel): TextStateData {
            return TextStateData(
                parcel.readFloat(),
                parcel.readParcelable(RectF::class.java.classLoader) ?: RectF(),
                parcel.readMatrix(),
                parcel.readMatrix(),
                parcel.readMatrix(),
                Mode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<TextStateData?> {
            return arrayOfNulls(size)
        }
    }
}
