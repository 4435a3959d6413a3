/*
 * Fills a tab layout with one tab for each segmentation type the selection reports as available,
 * then selects the tab for the selected type. Each tab carries its type as its tag. Positions are
 * recorded as tabs are added, so selection works whichever subset of types is present.
 */
package com.elvalia.portraitlib

import com.google.android.material.tabs.TabLayout

/**
 * Tab building is deferred until the tab layout has been attached and laid out.
 */
fun setupTabs(tabLayout: TabLayout, portraitSegmentationSelection: PortraitSegmentationSelection?) {
    // The build runs on the view's message queue, so it happens after this call returns, not
    // during it.
    tabLayout.post {
        tabLayout.buildTabs(portraitSegmentationSelection)
    }
}

private fun TabLayout.buildTabs(portraitSegmentationSelection: PortraitSegmentationSelection?) {
    val tabMap = hashMapOf<PortraitSegmentationType, Int>()

    portraitSegmentationSelection?.let {
        if (it.isAvailable(PortraitSegmentationType.PORTRAIT_OVERLAY)) {
            // The position is read before addTab, so it equals the new tab's index; for example,
            // with only COLOR available, COLOR maps to 0.
            tabMap[PortraitSegmentationType.PORTRAIT_OVERLAY] = tabCount
            addTab(
                newTab()
                    .setIcon(R.drawable.icon_portrait)
                    .setText(R.string.portrait)
                    .setTag(PortraitSegmentationType.PORTRAIT_OVERLAY)
                , false
            )
        }
    }

    portraitSegmentationSelection?.let {
        if (it.isAvailable(PortraitSegmentationType.PORTRAIT_COLOR)) {
            tabMap[PortraitSegmentationType.PORTRAIT_COLOR] = tabCount
            addTab(
                newTab()
                    .setIcon(R.drawable.ic_color_palette)
                    .setText(R.string.text_lib_menu_color)
                    .setTag(PortraitSegmentationType.PORTRAIT_COLOR)
                , false
            )
        }
    }

    // A selected type that has no tab, or a null selection, finds no position and selects nothing;
    // tabs were added unselected.
    when (portraitSegmentationSelection?.selectedType) {
        PortraitSegmentationType.PORTRAIT_OVERLAY -> {
            tabMap[PortraitSegmentationType.PORTRAIT_OVERLAY]?.let { tabPosition ->
                getTabAt(tabPosition)?.select()
            }
        }

        PortraitSegmentationType.PORTRAIT_COLOR -> {
            tabMap[PortraitSegmentationType.PORTRAIT_COLOR]?.let { tabPosition ->
                getTabAt(tabPosition)?.select()
            }
        }

        else -> Unit
    }
}
