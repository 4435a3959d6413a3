package com.elvalia.collagelib.data.result

import android.os.Parcelable
import com.elvalia.collagelib.data.CollageMediaUriData
import kotlinx.parcelize.Parcelize

/**
 * What the collage screen hands back when it closes: its photos and the two mode flags.
 */
@Parcelize
data class CollageResultData(
    val mediaUriList: List<CollageMediaUriData>,
    val canEdit: Boolean,
    val canRetakePhoto: Boolean
) : Parcelable
