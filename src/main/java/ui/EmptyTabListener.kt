/*
 * Gives empty bodies to a, b and c of TabLayout.d_2, so an open subclass overrides only what it
 * needs.
 */
package ui

import com.google.android.material.tabs.TabLayout

open class EmptyTabListener: TabLayout.d_2 {

    override fun a(tab: TabLayout.g_2?) {}

    override fun b(tab: TabLayout.g_2?) {}

    override fun c(tab: TabLayout.g_2?) {}
}
