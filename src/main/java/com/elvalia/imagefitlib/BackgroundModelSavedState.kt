/*
 * Parcelable snapshot of the background choice: up to four nullable background models plus a
 * texture id. getActiveModel and getModelClass choose by a fixed priority of gradient, blur, color
 * and then single color, and only getModelClass also looks at textureId. writeToParcel writes each
 * model behind an int presence flag and then the texture string. createFromParcel reads them back
 * in exactly that order, so the two methods must change together.
 */
package com.elvalia.imagefitlib

import android.os.Parcel
import android.os.Parcelable
import app.imagefit.texture.TextureSelection
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import backgroundmodel.BackgroundItem2

data class BackgroundModelSavedState(
    var gradientModel: GradientModel? = null,
    var blurModel: BlurModel? = null,
    var colorModel: ColorModel? = null,
    var singleColorModel: SingleColorModel? = null,
    var textureId: String? = null
) : Parcelable {

    fun getActiveModel(): BackgroundItem2? {
        // textureId is ignored here, so a texture-only state returns null; with both blur and
        // color set, blur is returned.
        return gradientModel ?: blurModel ?: colorModel ?: singleColorModel
    }

    fun getModelClass(): Class<*> {
        return when {
            gradientModel != null -> {
                GradientModel::class.java
            }
            blurModel != null -> {
                BlurModel::class.java
            }
            colorModel != null -> {
                ColorModel::class.java
            }
            singleColorModel != null -> {
                SingleColorModel::class.java
            }
            // textureId counts only when all four models are null, and an empty state yields
            // Any::class.java.
            textureId != null -> {
                TextureSelection::class.java
            }
            else -> {
                Any::class.java
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Flag 0 means absent, while 1 is followed by the model's own parcel data.
        if (gradientModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gradientModel?.writeToParcel(parcel, flags)
        }

        if (blurModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            blurModel?.writeToParcel(parcel, flags)
        }

        if (colorModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            colorModel?.writeToParcel(parcel, flags)
        }

        if (singleColorModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            singleColorModel?.writeToParcel(parcel, flags)
        }

        // writeString takes null, and readString gives null back for it.
        parcel.writeString(textureId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackgroundModelSavedState> {
        override fun createFromParcel(parcel: Parcel): BackgroundModelSavedState {
            // Arguments are read in position order, and each readInt consumes a presence flag
            // before that model's data; any nonzero flag counts as present.
            return BackgroundModelSavedState(
                if (parcel.readInt() == 0) null else GradientModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else BlurModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ColorModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else SingleColorModel.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BackgroundModelSavedState?> {
            return arrayOfNulls(size)
        }
    }
}
