package com.elvalia.imagefilterlib

import android.graphics.Bitmap

/**
 * The result of the filter screen: the filtered bitmap, the file it was saved to and the chosen
 * filters.
 */
data class ImageFilterResult(
    val bitmap: Bitmap?,
    val path: String?,
    val presetFilterConfig: PresetFilterConfig
) {
    val resultBitmap: Bitmap?
        get() = bitmap
}

typealias FilterResultData = ImageFilterResult
