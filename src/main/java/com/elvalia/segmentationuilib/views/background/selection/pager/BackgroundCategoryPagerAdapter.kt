/*
 * Keeps its own copy of the category list. setCategories replaces that copy and notifies, so the
 * pager and its tabs rebuild. FragmentStatePagerAdapter asks getItem for a new fragment whenever
 * it needs a page, and only the current page's fragment is resumed.
 */
package com.elvalia.segmentationuilib.views.background.selection.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvalia.segmentationuilib.views.background.selection.pager.model.BackgroundCategoryPagerItemViewState

/**
 * One BackgroundPagerItemFragment per background category, titled with the category title.
 */
class BackgroundCategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val categories = arrayListOf<BackgroundCategoryPagerItemViewState>()

    fun setCategories(categories: List<BackgroundCategoryPagerItemViewState>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getCount() = categories.size

    /**
     * The pager only asks for positions below getCount, and each call creates a new fragment from
     * that category's view state.
     */
    override fun getItem(position: Int): Fragment = BackgroundPagerItemFragment.newInstance(categories[position])

    override fun getPageTitle(position: Int): CharSequence = categories[position].title
}
