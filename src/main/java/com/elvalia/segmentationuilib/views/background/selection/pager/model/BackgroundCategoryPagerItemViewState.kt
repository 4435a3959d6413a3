package com.elvalia.segmentationuilib.views.background.selection.pager.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One page of the background pager: the category's title and id.
 */
@Parcelize
data class BackgroundCategoryPagerItemViewState(
    val title: String,
    val categoryId: Int
) : Parcelable
