package com.elvalia.segmentationuilib.views.spiral.selection.pager.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One page of the spiral pager: the category's title and id.
 */
@Parcelize
data class SpiralCategoryPagerItemViewState(
    val categoryName: String,
    val categoryId: Int
) : Parcelable
