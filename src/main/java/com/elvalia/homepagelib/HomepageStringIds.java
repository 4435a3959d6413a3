/*
 * Re-exports five string resource ids of R.string for the home page template: one badge label and
 * four texts of the gallery's permission prompt.
 */
package com.elvalia.homepagelib;

/**
 * String ids of the home page template, as in R.string.
 */
public final class HomepageStringIds {
    public static final int hpt_features_badge_new = R.string.hpt_features_badge_new;
    /**
     * Action and subtitle ids come in two pairs, allow and go-to-settings, each a separate
     * resource.
     */
    public static final int hpt_gallery_permission_required_action_allow = R.string.hpt_gallery_permission_required_action_allow;
    public static final int hpt_gallery_permission_required_action_go_to_settings = R.string.hpt_gallery_permission_required_action_go_to_settings;
    public static final int hpt_gallery_permission_required_subtitle_allow = R.string.hpt_gallery_permission_required_subtitle_allow;
    public static final int hpt_gallery_permission_required_subtitle_settings = R.string.hpt_gallery_permission_required_subtitle_settings;
}
