package com.elvalia.portraitlib

import android.graphics.Bitmap

/**
 * The photo the portrait screen works on: not set yet, unreadable, or loaded with the file it is
 * kept in (null until it has been written).
 */
sealed class PortraitBitmapState(val bitmap: Bitmap?, val filePath: String?) {

    object Initial : PortraitBitmapState(null, null)

    object Failed : PortraitBitmapState(null, null)

    class Loaded(bitmap: Bitmap, filePath: String?) : PortraitBitmapState(bitmap, filePath)
}
