/*
 * Lists the filter tabs, each paired with the string resource id used as its label.
 */
package com.elvalia.imagefilterlib

enum class FilterTab(val tabNameResource: Int) {
    OVERLAY(R.string.hdr_fx_overlay),
    FILTER(R.string.collage_lib_footer_button_filter),
    GLITCH(R.string.sketch_lib_tab_item_glitch),
    ADJUST(R.string.color_splash_coach_adjustment)
}
