/*
 * Holds the pager's starting page index and the per-category item states it shows.
 */
package app.background.pager

import com.elvalia.segmentationuilib.views.background.selection.pager.model.BackgroundCategoryPagerItemViewState

data class BackgroundCategoryPagerViewState(
    val initialPagerIndex: Int,
    val backgroundCategoryPagerItemViewStateList: List<BackgroundCategoryPagerItemViewState>
)
