package com.elvalia.collagelib

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * The collage's panel flipper. Detaching can come while a flip is still running; the framework's
 * receiver bookkeeping then throws, which is ignored here.
 */
class MyViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
        } catch (e: IllegalArgumentException) {
            stopFlipping()
        }
    }
}
