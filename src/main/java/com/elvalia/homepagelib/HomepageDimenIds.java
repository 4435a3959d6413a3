package com.elvalia.homepagelib;

/**
 * Dimension ids of the home page layouts, as in R.dimen.
 */
public final class HomepageDimenIds {
    public static final int story_control_height = R.dimen.story_control_height;
    public static final int story_control_width = R.dimen.story_control_width;
    public static final int home_template_padding_horizontal = R.dimen.home_template_padding_horizontal;
    public static final int hpt_top_bar_badge_drawable_padding = R.dimen.hpt_top_bar_badge_drawable_padding;
}
