/*
 * Implements every tab callback as a no-op, so open subclasses override only the events they need.
 */
package app.tabs

import com.google.android.material.tabs.TabLayout

open class NoOpTabListener : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) = Unit

    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

}
