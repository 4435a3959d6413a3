/*
 * Wraps a BitmapSavingState for a view, mapping Saving to View.VISIBLE and every other state to
 * View.GONE.
 */
package com.elvalia.photoeditorlib.main

import android.view.View
import bitmapsaving.BitmapSavingState

data class PhotoEditorSaveViewState(val bitmapSavingState: BitmapSavingState) {

    val visibility: Int
        get() = if (bitmapSavingState == BitmapSavingState.Saving) View.VISIBLE else View.GONE

    fun isBitmapSaving(): Boolean {
        return bitmapSavingState != BitmapSavingState.Saving
    }
}
