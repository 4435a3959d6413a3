package com.elvalia.collagelib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The photos picked for a collage, in the order of their cells.
 */
@Parcelize
data class CollageMultipleImageData(val mediaUriDataList: List<CollageMediaUriData>) : Parcelable
