package com.elvalia.auto_blur_lib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where the blur screen was opened from; PHOTO_MIXER opens it in the mixer's mode.
 */
@Parcelize
enum class PathType : Parcelable {
    BACKGROUND,
    PHOTO_MIXER
}
