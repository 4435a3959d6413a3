/*
 * Builds the editor's tab strip from an initial-state config and selects the starting tab. It adds
 * one tab per enabled segmentation type and tags each tab with that type. The work is posted to
 * the TabLayout, so it runs later on the view's message queue and not at once. A null config adds
 * no tabs.
 */
package com.elvalia.imagedriplib

import com.google.android.material.tabs.TabLayout

internal fun bindTabs(
    tabLayout: TabLayout,
    tabConfig: DripSegmentationInitialState?
) {
    tabLayout.post {
        setupTabs(tabs = tabLayout, tabConfig)
    }
}

private fun setupTabs(
    tabs: TabLayout,
    tabConfig: DripSegmentationInitialState?
) {
    // Each type maps to the index it was given, because the index depends on which tabs were
    // added. On an empty layout the background tab is at 0 when it is alone, or at 1 after the
    // drip tab.
    val tabHashMap = hashMapOf<DripSegmentationType, Int>()

    // add drip tab
    if (tabConfig?.hasTab(DripSegmentationType.DRIP_OVERLAY) == true) {
        tabHashMap[DripSegmentationType.DRIP_OVERLAY] = tabs.tabCount
        // Passing false adds the tab without selecting it, so only the explicit select below
        // changes the selection.
        tabs.addTab(
            tabs.newTab()
                .setIcon(R.drawable.ic_drip)
                .setText(R.string.drip_lib_drip)
                .setTag(DripSegmentationType.DRIP_OVERLAY),
            false
        )
    }

    // add background tab
    if (tabConfig?.hasTab(DripSegmentationType.DRIP_BACKGROUND) == true) {
        tabHashMap[DripSegmentationType.DRIP_BACKGROUND] = tabs.tabCount
        tabs.addTab(
            tabs.newTab()
                .setIcon(R.drawable.ic_drip_background)
                .setText(R.string.pip_lib_background)
                .setTag(DripSegmentationType.DRIP_BACKGROUND),
            false
        )
    }

    // select tab
    when (tabConfig?.initialTab) {
        DripSegmentationType.DRIP_OVERLAY -> {
            tabHashMap[DripSegmentationType.DRIP_OVERLAY]?.let { index ->
                tabs.getTabAt(index)?.select()
            }
        }
        DripSegmentationType.DRIP_BACKGROUND -> {
            tabHashMap[DripSegmentationType.DRIP_BACKGROUND]?.let { index ->
                tabs.getTabAt(index)?.select()
            }
        }
        else -> {
        }
    }
}
