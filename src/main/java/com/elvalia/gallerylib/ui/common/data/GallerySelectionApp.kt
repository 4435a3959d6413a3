package com.elvalia.gallerylib.ui.common.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The outside app a native gallery pick is made in.
 */
sealed class GallerySelectionApp : Parcelable {
    @Parcelize
    object NativeApp : GallerySelectionApp()

    @Parcelize
    object GooglePhotosApp : GallerySelectionApp()
}
