package com.elvalia.portraitlib

import android.graphics.Bitmap

/**
 * The applied portrait effect, and the photo it was applied to when known.
 */
data class PortraitEditResult(
    val bitmap: Bitmap?,
    val sourceBitmap: Bitmap?
)
