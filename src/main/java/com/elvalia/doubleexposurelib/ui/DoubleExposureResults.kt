package com.elvalia.doubleexposurelib.ui

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * What the mask editor opens with: its request, the photo and the segmentation mask.
 */
class MaskEditSetup(
    val configData: MaskEditFragmentRequestData,
    val sourceBitmap: Bitmap?,
    val maskBitmap: Bitmap?
)

/**
 * The saved JPEG.
 */
class SaveResult(val filePath: String)

/**
 * The photo the screen works on: loading, failed, or decoded.
 */
sealed class DoubleExposureState(val bitmap: Bitmap?) {
    object Loading : DoubleExposureState(null)
    object Error : DoubleExposureState(null)
    class Ready(bitmap: Bitmap) : DoubleExposureState(bitmap)
}
