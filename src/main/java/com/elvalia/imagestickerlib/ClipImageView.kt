package com.elvalia.imagestickerlib

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the photo fitted into the view and reports the rect it covers (clipRect, in view pixels)
 * whenever that rect changes, so the sticker layer can be laid over exactly the photo.
 */
class ClipImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    val clipRect = RectF()

    private var onClipRectFChanged: ((RectF) -> Unit)? = null

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnClipRectFChanged(onClipRectFChanged: (RectF) -> Unit) {
        this.onClipRectFChanged = onClipRectFChanged
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        updateClipRect()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateClipRect()
    }

    private fun updateClipRect() {
        val drawable = drawable ?: return
        if (width == 0 || height == 0) {
            return
        }
        val newRect = RectF(0F, 0F, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        imageMatrix.mapRect(newRect)
        newRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        if (newRect != clipRect) {
            clipRect.set(newRect)
            onClipRectFChanged?.invoke(RectF(clipRect))
        }
    }
}
