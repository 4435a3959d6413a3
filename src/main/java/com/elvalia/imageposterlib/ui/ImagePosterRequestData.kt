package com.elvalia.imageposterlib.ui

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the poster screen opens: the photo, its largest side (screenCount), the item a deep link
 * asks for first, and the item last loaded (itemId), kept across recreation.
 */
@Parcelize
data class ImagePosterRequestData(
    val initialItemId: String?,
    var picturePath: String?,
    val bitmap: Bitmap?,
    val screenCount: Int,
    var itemId: String? = initialItemId
) : Parcelable
