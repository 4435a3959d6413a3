package com.elvalia.imagedriplib

import android.graphics.Bitmap

/**
 * The drip editor's result: the composed photo and, when known, the file it was saved to.
 */
data class DripResultData(
    val bitmap: Bitmap?,
    val bitmapSavedPath: String? = null
)
