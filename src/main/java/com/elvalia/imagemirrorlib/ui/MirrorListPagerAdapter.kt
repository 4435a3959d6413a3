/*
 * Serves the two pager pages of the mirror lists from views already inside the container, with
 * titles taken from tabs and uppercased. getCount follows the array size, but instantiateItem
 * handles only positions 0 and 1.
 */
package com.elvalia.imagemirrorlib.ui

import android.view.View
import android.view.ViewGroup
import mirrorres.AppIds
import androidx.viewpager.widget.PagerAdapter

internal class MirrorListPagerAdapter(private val tabs: Array<String>) : PagerAdapter() {

    override fun getCount() = tabs.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getPageTitle(position: Int): CharSequence = tabs[position].uppercase()

    companion object {}

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val viewId = when (position) {
            0 -> AppIds.mirrorListView2D
            1 -> AppIds.mirrorListView3D
            else -> throw IllegalArgumentException("$position is not implemented")
        }

        // The existing view is returned as the page key, which isViewFromObject matches by
        // equality.
        return container.findViewById<View>(viewId)
    }
}
