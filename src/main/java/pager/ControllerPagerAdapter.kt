package pager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.R

/**
 * Pages over the list views that view_filter_controller already holds inside the pager, one per
 * enabled tab and in its order; the lists of tabs that are not enabled are hidden.
 */
class ControllerPagerAdapter(
    private val context: Context,
    private val filterTabs: List<FilterTab>
) : PagerAdapter() {

    override fun getCount(): Int = filterTabs.size

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(filterTabs[position].tabNameResource)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        FilterTab.values().forEach { tab ->
            if (tab !in filterTabs) {
                container.findViewById<View>(viewIdOf(tab))?.visibility = View.GONE
            }
        }
        return container.findViewById<View>(viewIdOf(filterTabs[position]))
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The pages belong to the layout, so they stay in the pager.
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    private fun viewIdOf(tab: FilterTab): Int {
        return when (tab) {
            FilterTab.FILTER -> R.id.filterListView
            FilterTab.GLITCH -> R.id.glitchListView
            FilterTab.OVERLAY -> R.id.overlayListView
            FilterTab.ADJUST -> R.id.adjustListView
        }
    }
}
