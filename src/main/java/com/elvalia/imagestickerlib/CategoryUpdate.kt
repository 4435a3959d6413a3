package com.elvalia.imagestickerlib

import android.view.ViewGroup
import androidx.core.view.children
import com.elvalia.sticker.StickerView

/**
 * Helpers over the sticker layer of the photo.
 */
object CategoryUpdate {

    fun hasStickers(stickerViewContainer: ViewGroup): Boolean {
        return stickerViewContainer.children.any { it is StickerView }
    }

    /**
     * Stickers restored into the layer are brought to the front in their order, above any
     * other child.
     */
    fun initStickerLayout(stickerViewContainer: ViewGroup) {
        stickerViewContainer.children.filterIsInstance<StickerView>().toList().forEach { it.bringToFront() }
    }
}
