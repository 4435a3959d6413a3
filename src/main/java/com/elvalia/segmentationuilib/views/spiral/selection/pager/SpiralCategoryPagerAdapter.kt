/*
 * Keeps its own copy of the spiral categories. setCategories replaces that copy and notifies, so
 * the pager and its tabs rebuild. A new SpiralPagerItemFragment is created per position on demand,
 * and only the current page's fragment is resumed.
 */
package com.elvalia.segmentationuilib.views.spiral.selection.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvalia.segmentationuilib.views.spiral.selection.pager.model.SpiralCategoryPagerItemViewState

/**
 * One SpiralPagerItemFragment per spiral category, titled with the category name.
 */
class SpiralCategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val categories = arrayListOf<SpiralCategoryPagerItemViewState>()

    fun setCategories(categories: List<SpiralCategoryPagerItemViewState>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getCount() = categories.size

    override fun getItem(position: Int): Fragment = SpiralPagerItemFragment.newInstance(categories[position])

    /**
     * The tab text is the category name held in the page's view state.
     */
    override fun getPageTitle(position: Int): CharSequence = categories[position].categoryName
}
