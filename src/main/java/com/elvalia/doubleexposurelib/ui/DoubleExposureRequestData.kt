package com.elvalia.doubleexposurelib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the double exposure screen opens: the mask asked for by the deep link (id), the photo
 * (filePath, else uri) and the largest image size. selectedMaskId and maskMatrixValues carry the
 * user's mask and its placement across recreation.
 */
@Parcelize
data class DoubleExposureRequestData(
    val id: String?,
    var selectedMaskId: String?,
    var filePath: String?,
    val uri: String?,
    val maxImageSize: Int,
    var picturePath: String? = null,
    var maskMatrixValues: FloatArray? = null
) : Parcelable
