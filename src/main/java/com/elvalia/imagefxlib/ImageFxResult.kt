package com.elvalia.imagefxlib

import android.graphics.Bitmap

/**
 * The applied light FX: the rendered photo (null when no FX was selected), the overlay alpha
 * (0 to 255), the FX id ("none" without one) and the overlay matrix values.
 */
class ImageFxResult(
    val bitmap: Bitmap?,
    val overlayAlpha: Int,
    val fxId: String,
    val matrix: FloatArray
)
