package com.elvalia.homepagelib;

/**
 * Dimension ids of the home page layouts, as in R.dimen.
 */
public final class HomepageDimenIds {
    public static final int story_control_height = R.dimen.story_control_height;
    public static final int story_control_width = R.dimen.story_control_width;
}
