package com.elvalia.homepagelib;

/**
 * Drawable and animator ids of the home page template, as in R.
 */
public final class HomepageDrawableIds {
    public static final int hpt_item_state_list_animator = R.animator.hpt_item_state_list_animator;
    public static final int hpt_features_badge_background = R.drawable.hpt_features_badge_background;
}
