package com.elvalia.segmentationuilib

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * What the editor hands the host to open the mask editor: the editor's request, the photo and the
 * current mask.
 */
class MaskEditRequest(
    val data: MaskEditFragmentRequestData,
    val bitmap: Bitmap?,
    val maskBitmap: Bitmap?
)
