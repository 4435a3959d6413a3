package com.elvalia.portraitlib

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * What the mask editor is opened with: its request (photo and mask files, last brush and strokes),
 * the photo and the current mask.
 */
data class PortraitSaveRequest(
    val requestData: MaskEditFragmentRequestData,
    val sourceBitmap: Bitmap?,
    val maskBitmap: Bitmap?
)
