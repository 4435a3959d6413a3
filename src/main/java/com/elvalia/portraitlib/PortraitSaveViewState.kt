/*
 * Turns a bitmap resource into two visibilities that change together: while it is loading, the
 * result shows and progress becomes invisible; otherwise the result is gone and progress shows.
 */
package com.elvalia.portraitlib

import android.graphics.Bitmap
import android.view.View
import app.resource.Resource

data class PortraitSaveViewState(
    private val resultResource: Resource<Bitmap>?,
) {

    val resultVisibility: Int
        get() = if (resultResource?.isLoading() == true) View.VISIBLE else View.GONE

    val progressVisibility: Int
        get() = if (resultResource?.isLoading() == true) View.INVISIBLE else View.VISIBLE
}
