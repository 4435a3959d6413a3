package pagerstate

import com.elvalia.segmentationuilib.views.spiral.selection.pager.model.SpiralCategoryPagerItemViewState

/**
 * The spiral category pages and the page to open first (-1 keeps the current page).
 */
data class SpiralCategoryPagerViewState(
    val selectedIndex: Int,
    val categories: List<SpiralCategoryPagerItemViewState>
)
