package com.elvalia.homepagelib;

/**
 * Background drawable ids of the home page template, as in R.drawable.
 */
public final class HomepageBackgroundIds {
    public static final int bg_widget_home_page_template_tool_item_icon = R.drawable.bg_widget_home_page_template_tool_item_icon;
}
