/*
 * Re-exports 38 layout resource ids of R.layout as int constants, so code can name the home page's
 * layouts through one class. The fields run from the settings, home page and story layouts to the
 * template page and its top bar, floating action and widget list, then each template widget
 * followed by its item layouts. Each value equals its R.layout field and is turned into views
 * through LayoutInflater or a binding class.
 */
package com.elvalia.homepagelib;

/**
 * Layout ids of the home page layouts, as in R.layout.
 */
public final class LayoutIds {
    /**
     * fragment_home_page and fragment_home_page_template further down are different layouts with
     * different ids.
     */
    public static final int fragment_settings = R.layout.fragment_settings;
    public static final int fragment_home_page = R.layout.fragment_home_page;
    /**
     * Story layouts: the item, the pager, the feed item and the indicator.
     */
    public static final int fragment_story_item = R.layout.fragment_story_item;
    public static final int fragment_story_pager = R.layout.fragment_story_pager;
    public static final int home_page_container = R.layout.home_page_container;
    /**
     * Five, four and two button includes are unrelated ints, so choosing one by button count needs
     * an explicit mapping.
     */
    public static final int include_five_buttons = R.layout.include_five_buttons;
    public static final int include_four_buttons = R.layout.include_four_buttons;
    public static final int include_two_buttons = R.layout.include_two_buttons;
    public static final int item_story_feed = R.layout.item_story_feed;
    public static final int view_home_page = R.layout.view_home_page;
    public static final int view_item_story_indicator = R.layout.view_item_story_indicator;
    /**
     * Template page layouts start here: the fragment, then its floating action, top bar and widget
     * list views.
     */
    public static final int fragment_home_page_template = R.layout.fragment_home_page_template;
    public static final int view_home_page_template_floating_action = R.layout.view_home_page_template_floating_action;
    public static final int view_home_page_template_topbar = R.layout.view_home_page_template_topbar;
    public static final int view_home_page_template_widgets = R.layout.view_home_page_template_widgets;
    /**
     * From here each widget layout comes before its item layouts, for example tools before
     * tools_item_icon.
     */
    public static final int widget_home_page_template_title = R.layout.widget_home_page_template_title;
    public static final int widget_home_page_template_tools = R.layout.widget_home_page_template_tools;
    public static final int widget_home_page_template_tools_item_icon = R.layout.widget_home_page_template_tools_item_icon;
    /**
     * Three feature item layouts: static, before-after and animated, one per Item kind of
     * HomePageTemplateFeature.
     */
    public static final int widget_home_page_template_features = R.layout.widget_home_page_template_features;
    public static final int widget_home_page_template_features_item_static = R.layout.widget_home_page_template_features_item_static;
    public static final int widget_home_page_template_features_item_before_after = R.layout.widget_home_page_template_features_item_before_after;
    public static final int widget_home_page_template_features_item_animated = R.layout.widget_home_page_template_features_item_animated;
    /**
     * The gallery widget and the layout of one gallery item.
     */
    public static final int widget_home_page_template_gallery = R.layout.widget_home_page_template_gallery;
    public static final int widget_home_page_template_gallery_item = R.layout.widget_home_page_template_gallery_item;
    /**
     * The single card widget has no item layouts of its own.
     */
    public static final int widget_home_page_template_single_card = R.layout.widget_home_page_template_single_card;
    /**
     * Horizontals and horizontal square each get static, animated and before-after item layouts,
     * one per Item kind of their template group.
     */
    public static final int widget_home_page_template_horizontals = R.layout.widget_home_page_template_horizontals;
    public static final int widget_home_page_template_horizontals_item_static = R.layout.widget_home_page_template_horizontals_item_static;
    public static final int widget_home_page_template_horizontals_item_animated = R.layout.widget_home_page_template_horizontals_item_animated;
    public static final int widget_home_page_template_horizontals_item_beforeafter = R.layout.widget_home_page_template_horizontals_item_beforeafter;
    public static final int widget_home_page_template_horizontal_square = R.layout.widget_home_page_template_horizontal_square;
    public static final int widget_home_page_template_horizontal_square_item_static = R.layout.widget_home_page_template_horizontal_square_item_static;
    public static final int widget_home_page_template_horizontal_square_item_animated = R.layout.widget_home_page_template_horizontal_square_item_animated;
    public static final int widget_home_page_template_horizontal_square_item_before_after = R.layout.widget_home_page_template_horizontal_square_item_before_after;
    /**
     * Carousel items: animated, static, cross-promo and before-after layouts, one for each of the
     * media Item kinds of HomePageTemplateCarousel.
     */
    public static final int widget_home_page_template_carousel = R.layout.widget_home_page_template_carousel;
    public static final int widget_home_page_template_carousel_item_animated = R.layout.widget_home_page_template_carousel_item_animated;
    public static final int widget_home_page_template_carousel_item_static = R.layout.widget_home_page_template_carousel_item_static;
    public static final int widget_home_page_template_carousel_item_cross_promo = R.layout.widget_home_page_template_carousel_item_cross_promo;
    public static final int widget_home_page_template_carousel_item_before_after = R.layout.widget_home_page_template_carousel_item_before_after;
}
