package com.elvalia.imagetransformlib.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The selected correction of the transform screen, kept across recreation.
 */
@Parcelize
data class ImageFragmentSavedState(
    var transformationType: TransformationType = TransformationType.HORIZONTAL
) : Parcelable
