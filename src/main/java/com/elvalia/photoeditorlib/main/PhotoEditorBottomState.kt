package com.elvalia.photoeditorlib.main

import android.view.View

/**
 * The history's loading state: the progress shows while a history bitmap is cached or loaded.
 */
data class PhotoEditorBottomState(val isLoading: Boolean) {

    val progressVisibility: Int
        get() = if (isLoading) View.VISIBLE else View.GONE
}
