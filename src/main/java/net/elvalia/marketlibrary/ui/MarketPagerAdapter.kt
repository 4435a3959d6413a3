/*
 * Feeds a ViewPager one page per tab item, creating a fresh fonts or sticker market fragment for
 * each position. Page titles come from each item's string resource.
 */
package net.elvalia.marketlibrary.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.fonts.market.FontsMarketFragment
import app.stickers.StickerMarketFragment

class MarketPagerAdapter(
    private val context: Context,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var tabItems: List<MarketTabItem> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return when (tabItems[position]) {
            is MarketTabItem.FontMarketTabItem -> FontsMarketFragment.newInstance()
            is MarketTabItem.StickerMarketTabItem -> StickerMarketFragment.newInstance()
        }
    }

    fun setTabItems(marketTabItemList: List<MarketTabItem>) {

        // The list is swapped whole and the pager is told to refresh.
        tabItems = marketTabItemList
        notifyDataSetChanged()
    }

    override fun getCount(): Int = tabItems.size

    /**
     * POSITION_NONE marks every page as changed, so each refresh rebuilds all pages from the new
     * list.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence {
        val resId = tabItems[position].titleResId
        return context.getString(resId)
    }
}
