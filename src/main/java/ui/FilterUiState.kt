package ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * Keeps category tabs and one list of all items in step: picking a tab scrolls the list to the
 * tab's first item, and scrolling the list selects the tab of the first visible item.
 * categoryIndexMap maps each tab index to the list index of its first item.
 */
class FilterUiState(
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val categoryIndexMap: Map<Int, Int>
) {

    /**
     * True while the list scrolls because a tab was picked, so the scroll does not pick a tab.
     */
    private var scrollingFromTab = false

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            scrollToCategory(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            scrollToCategory(tab.position)
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollingFromTab = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrollingFromTab) {
                return
            }
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            if (firstVisible == RecyclerView.NO_POSITION) {
                return
            }
            // The tab whose first item is the last one at or before the first visible item.
            val category = categoryIndexMap.entries
                .filter { it.value <= firstVisible }
                .maxByOrNull { it.value }?.key ?: return
            if (tabLayout.selectedTabPosition != category) {
                tabLayout.removeOnTabSelectedListener(tabListener)
                tabLayout.getTabAt(category)?.select()
                tabLayout.addOnTabSelectedListener(tabListener)
            }
        }
    }

    fun setup() {
        tabLayout.addOnTabSelectedListener(tabListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        tabLayout.removeOnTabSelectedListener(tabListener)
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private fun scrollToCategory(category: Int) {
        val index = categoryIndexMap[category] ?: return
        scrollingFromTab = true
        (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
            ?: recyclerView.scrollToPosition(index)
    }
}
