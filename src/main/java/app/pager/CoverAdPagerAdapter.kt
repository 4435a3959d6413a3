/*
 * Pages a PagerAdapter between two views that already exist in the layout. The views are looked up
 * by id instead of being inflated or added.
 */
package app.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elvalia.homepagelib.Ids

class CoverAdPagerAdapter : PagerAdapter() {

    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view === `object`
    }

    /**
     * Position 0 maps to the cover image and position 1 to the native ad. Both are searched for
     * within the given container.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val resId = when (position) {
            0 -> Ids.imageViewCover
            1 -> Ids.layoutNativeAd
            else -> 0
        }
        return collection.findViewById(resId)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are views already in the layout, so nothing is removed here.
    }
}
