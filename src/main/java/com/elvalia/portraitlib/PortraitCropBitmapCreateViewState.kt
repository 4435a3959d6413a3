/*
 * Turns a bitmap resource into one visibility value: visible while it is loading, gone otherwise,
 * including when it is null.
 */
package com.elvalia.portraitlib

import android.graphics.Bitmap
import android.view.View
import app.resource.Resource

data class PortraitCropBitmapCreateViewState(
    val resultResource: Resource<Bitmap>?
) {
    val visibility: Int
        get() = if (resultResource?.isLoading() == true) View.VISIBLE else View.GONE
}
