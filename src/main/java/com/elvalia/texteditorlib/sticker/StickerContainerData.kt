package com.elvalia.texteditorlib.sticker

import android.graphics.Matrix
import android.graphics.RectF

/**
 * Where the image lies: imageRect in the image's own space (where stickers are laid out),
 * imageMatrix from that space to the view, and viewRect, the image as shown in the view.
 */
data class StickerContainerData(
    val imageRect: RectF,
    val imageMatrix: Matrix,
    val viewRect: RectF
) {

    val imageWidth: Float
        get() = imageRect.width()

    val imageCenterY: Float
        get() = imageRect.centerY()
}
