/*
 * Maps a save result to view visibility: VISIBLE only for a non-null resource that reports
 * success, and GONE for null or any other result.
 */
package com.elvalia.imagefilterlib

import android.view.View
import app.bitmapsave.BitmapSaveResult
import app.resource.Resource

data class FilterSaveViewState(
    val resultResource: Resource<BitmapSaveResult>?
) {
     fun getVisibility(): Int {
        return if (resultResource?.isSuccess() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
