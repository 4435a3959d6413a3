package com.elvalia.gallerylib.ui.view.selectedlist

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One slot of the selected strip; a slot with the empty Uri is a placeholder.
 */
@Parcelize
data class SelectedMediaItemViewState(val uri: Uri, val id: Long?) : Parcelable {

    fun isPlaceholder(): Boolean = uri == Uri.EMPTY

    companion object {
        fun from(uri: Uri, id: Long?) = SelectedMediaItemViewState(uri, id)

        fun getEmpty() = SelectedMediaItemViewState(Uri.EMPTY, null)
    }
}
