package com.elvalia.imagemirrorlib.ui

import android.graphics.Bitmap

/**
 * Events of the mirror screen. Only a loaded bitmap carries a bitmap and the path it was read from
 * or saved to.
 */
sealed class ImageMirrorFragmentEvent(
    val bitmap: Bitmap? = null,
    val picturePath: String? = null
) {
    object Idle : ImageMirrorFragmentEvent()

    object Closed : ImageMirrorFragmentEvent()

    class BitmapLoaded(bitmap: Bitmap, picturePath: String?) :
        ImageMirrorFragmentEvent(bitmap, picturePath)
}
