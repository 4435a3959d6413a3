package com.elvalia.sticker

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer over a photo that holds its stickers, one StickerView each, in the order they were
 * added.
 */
class StickerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun addSticker(stickerView: StickerView) {
        addView(stickerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getStickerViews(): List<StickerView> {
        return (0 until childCount).map { getChildAt(it) }.filterIsInstance<StickerView>()
    }
}
