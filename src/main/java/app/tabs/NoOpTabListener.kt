package app.tabs

import com.google.android.material.tabs.TabLayout

/**
 * Empty implementations, so subclasses override only the tab callbacks they need.
 */
open class NoOpTabListener : TabLayout.d_2 {

    override fun a(tab: TabLayout.g_2?) = Unit

    override fun b(tab: TabLayout.g_2?) = Unit

    override fun c(tab: TabLayout.g_2?) = Unit

}
