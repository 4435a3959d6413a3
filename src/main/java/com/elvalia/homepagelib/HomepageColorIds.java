/*
 * Re-exports seven colour resource ids of R.color as constants, so the home page template can name
 * its colours through one class; each field holds the same int as its R.color field and is turned
 * into a colour only through Resources or ContextCompat.
 */
package com.elvalia.homepagelib;

/**
 * Colour ids of the home page template, as in R.color.
 */
public final class HomepageColorIds {
    public static final int hpt_features_badge_text_color = R.color.hpt_features_badge_text_color;
    public static final int hpt_features_title_text_color = R.color.hpt_features_title_text_color;
    /**
     * Each _light field is a resource of its own, so swapping it for the plain field changes which
     * colour is looked up.
     */
    public static final int hpt_features_title_text_color_light = R.color.hpt_features_title_text_color_light;
    public static final int hpt_horizontal_square_item_background_color = R.color.hpt_horizontal_square_item_background_color;
    public static final int hpt_horizontal_square_item_background_color_light = R.color.hpt_horizontal_square_item_background_color_light;
    public static final int hpt_horizontal_square_title_text_color = R.color.hpt_horizontal_square_title_text_color;
    public static final int hpt_horizontal_square_title_text_color_light = R.color.hpt_horizontal_square_title_text_color_light;
}
