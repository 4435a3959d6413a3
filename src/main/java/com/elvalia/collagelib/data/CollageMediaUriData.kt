package com.elvalia.collagelib.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One picked photo of the collage: its content uri and its MIME type (null when unknown).
 */
@Parcelize
data class CollageMediaUriData(val uri: Uri, val contentType: String? = null) : Parcelable
