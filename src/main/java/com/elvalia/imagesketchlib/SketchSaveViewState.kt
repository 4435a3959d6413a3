/*
 * Maps a bitmap save resource to a visibility: VISIBLE only while it is loading; null or any other
 * state gives GONE.
 */
package com.elvalia.imagesketchlib

import android.graphics.Bitmap
import android.view.View

import app.resource.Resource

data class SketchSaveViewState(
    private val resultResource: Resource<Bitmap>?
) {
    fun getVisibility(): Int {
        return if (resultResource != null && resultResource.isLoading()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
