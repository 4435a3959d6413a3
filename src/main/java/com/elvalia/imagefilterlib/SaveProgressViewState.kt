/*
 * Maps a save resource to progress bar visibility: shown only while it is loading, hidden when it
 * is null or not loading.
 */
package com.elvalia.imagefilterlib

import android.view.View
import app.resource.Resource

data class SaveProgressViewState(
    val resource: Resource<*>?
) {
    fun getProgressVisibility(): Int =
        if (resource?.isLoading() == true) View.VISIBLE else View.GONE
}
