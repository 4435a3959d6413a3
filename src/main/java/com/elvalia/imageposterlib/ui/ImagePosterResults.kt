package com.elvalia.imageposterlib.ui

import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData

/**
 * The saved poster.
 */
data class PosterSaveResult(val filePath: String)

/**
 * What the host needs to open the mask editor over the poster: the photo and the current mask.
 */
class MaskEditReadyResult(
    val maskEditFragmentRequestData: MaskEditFragmentRequestData,
    val originalBitmap: Bitmap?,
    val neuralResultBitmap: Bitmap?
)

/**
 * One-time messages of the poster list.
 */
sealed class PosterEvent {
    class Error(@StringRes val idRes: Int) : PosterEvent()
}

/**
 * Whether the photo could be read for the poster.
 */
sealed class InitialBitmapState {
    class Success(val bitmap: Bitmap) : InitialBitmapState()
    class Failure(val throwable: Throwable) : InitialBitmapState()
}
