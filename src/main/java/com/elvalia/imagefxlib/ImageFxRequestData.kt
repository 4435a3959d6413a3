package com.elvalia.imagefxlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the light FX screen opens with: an FX to select and, optionally, its blend mode and alpha.
 */
@Parcelize
data class ImageFxRequestData(
    val blendModeName: String?,
    val fxId: String?,
    val alpha: Int?
) : Parcelable
