package com.elvalia.popartlib.ui

import android.os.Parcelable
import com.elvalia.popartlib.model.Origin
import kotlinx.parcelize.Parcelize

/**
 * What the pop-art screen opens: the filter to select first and the photo. picturePath is the
 * photo shown to the mask editor; savedPath the copy written when the photo had to be decoded
 * from origin and assetPath.
 */
@Parcelize
data class PopArtRequestData(
    val id: String?,
    val originalFileFilePath: String?,
    val editedMaskBitmapFilePath: String?,
    val saveOrderId: Int,
    var picturePath: String? = null,
    val origin: Origin? = null,
    val assetPath: String? = null,
    var savedPath: String? = null
) : Parcelable {
    val filePath: String?
        get() = originalFileFilePath
}
