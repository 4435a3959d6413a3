/*
 * Re-exports nine dimension resource ids of R.dimen for the home page layouts; each field equals
 * its R.dimen field and becomes a size only through Resources, for example getDimensionPixelSize.
 */
package com.elvalia.homepagelib;

/**
 * Dimension ids of the home page layouts, as in R.dimen.
 */
public final class HomepageDimenIds {
    /**
     * Height and width are two separate ids, not pixel values.
     */
    public static final int story_control_height = R.dimen.story_control_height;
    public static final int story_control_width = R.dimen.story_control_width;
    public static final int home_template_padding_horizontal = R.dimen.home_template_padding_horizontal;
    public static final int hpt_top_bar_badge_drawable_padding = R.dimen.hpt_top_bar_badge_drawable_padding;
    public static final int hpt_beforeafter_divider_width = R.dimen.hpt_beforeafter_divider_width;
    public static final int hpt_features_title_text_size = R.dimen.hpt_features_title_text_size;
    public static final int hpt_gallery_item_spacing = R.dimen.hpt_gallery_item_spacing;
    public static final int hpt_horizontal_square_title_text_size = R.dimen.hpt_horizontal_square_title_text_size;
    public static final int hpt_horizontal_square_height = R.dimen.hpt_horizontal_square_height;
}
