package com.elvalia.imagefilterlib

/**
 * Declaration order is not tab order; FilterTabConfig lists the tabs.
 */
enum class FilterTab(val tabNameResource: Int) {
    OVERLAY(FilterResourceIds.hdr_fx_overlay),
    FILTER(FilterResourceIds.collage_lib_footer_button_filter),
    GLITCH(FilterResourceIds.sketch_lib_tab_item_glitch),
    ADJUST(FilterResourceIds.color_splash_coach_adjustment)
}
