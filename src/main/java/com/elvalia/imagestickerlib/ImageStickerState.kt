package com.elvalia.imagestickerlib

import android.graphics.Bitmap

/**
 * The photo under the stickers: the full bitmap that is drawn into, and a preview for the screen.
 */
sealed class ImageStickerState {
    open val bitmap: Bitmap? = null
    open val picturePath: String? = null

    data class Loaded(
        override val bitmap: Bitmap,
        val previewBitmap: Bitmap,
        override val picturePath: String
    ) : ImageStickerState()

    object Empty : ImageStickerState()

    object Idle : ImageStickerState()
}
