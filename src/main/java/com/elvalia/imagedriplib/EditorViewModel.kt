package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.view.View

/**
 * State of the result render: null before the first apply.
 */
class EditorViewModel(val resource: Resource<Bitmap>?) {

    /**
     * Visible while the result is being rendered.
     */
    fun getVisibility(): Int = if (resource?.status?.isLoading == true) View.VISIBLE else View.GONE
}
