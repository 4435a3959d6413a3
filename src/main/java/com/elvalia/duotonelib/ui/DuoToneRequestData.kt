package com.elvalia.duotonelib.ui

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * What the duotone screen opens: the item to select first, the image by path (or by uri and
 * file key when the file is gone). resultBitmap is not parcelled.
 */
@Parcelize
data class DuoToneRequestData(
    val itemId: String?,
    val imagePath: String?,
    val imageUri: String?,
    val fileBoxKey: String?
) : Parcelable {
    @IgnoredOnParcel
    var resultBitmap: Bitmap? = null
}
