package com.elvalia.imagesketchlib

import android.graphics.Bitmap

/**
 * What the sketch editor hands to its host on save: the finished picture, and the path of a file
 * holding it when one was written.
 */
data class SketchResult(
    val bitmap: Bitmap,
    val filePath: String?
)
