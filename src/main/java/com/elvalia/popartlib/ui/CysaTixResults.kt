package com.elvalia.popartlib.ui

import android.graphics.Bitmap
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * The saved pop-art image.
 */
data class PopArtResult(val filePath: String)

/**
 * What the host needs to open the mask editor over the pop-art screen.
 */
class PopArtApplyData(
    val maskEditFragmentRequestData: MaskEditFragmentRequestData,
    val editedMaskBitmap: Bitmap?,
    val segmentationMask: Bitmap?
)
