// Stands for com.github.iammert:TabScrollAttacher (ties a TabLayout to a RecyclerView's sections),
// which no registry here serves. This replacement scrolls the list to a tab's first item when the
// tab is picked, and selects the tab of the section the list shows when the user scrolls it.
package com.iammert.tabscrollattacherlib

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

class TabScrollAttacher(
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val tabStartIndexOffsets: List<Int>
) {

    private var isTabSelectedByScroll = false

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            if (isTabSelectedByScroll) return
            val index = tabStartIndexOffsets.getOrNull(tab.position) ?: return
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
                ?: recyclerView.scrollToPosition(index)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {
            onTabSelected(tab)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx == 0 && dy == 0) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            val tabIndex = tabStartIndexOffsets.indexOfLast { it <= first }
            if (tabIndex < 0 || tabIndex == tabLayout.selectedTabPosition) return
            isTabSelectedByScroll = true
            tabLayout.getTabAt(tabIndex)?.select()
            isTabSelectedByScroll = false
        }
    }

    fun attach() {
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }
}
