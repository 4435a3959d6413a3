package com.elvalia.duotonelib.ui

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * The saved duotone image, to be shared.
 */
data class ImageShareResult(val filePath: String)

/**
 * What the host needs to open the mask editor over the duotone screen.
 */
class MaskEditRequest(
    val requestData: MaskEditFragmentRequestData,
    val sourceBitmap: Bitmap?,
    val maskBitmap: Bitmap?
)
