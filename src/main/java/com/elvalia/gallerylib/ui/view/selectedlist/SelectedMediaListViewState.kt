package com.elvalia.gallerylib.ui.view.selectedlist

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The multiple selection: the picked items and the allowed minimum and maximum counts.
 */
@Parcelize
data class SelectedMediaListViewState(
    val items: List<SelectedMediaItemViewState>,
    val minCount: Int,
    val maxCount: Int
) : Parcelable {

    fun getSelectedItemList() = items

    fun getMinNumberOfSelection() = minCount

    fun getMaxNumberOfSelection() = maxCount
}
