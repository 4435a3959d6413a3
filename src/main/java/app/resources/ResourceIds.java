/*
 * Declares named int constants with fixed hexadecimal values, listed in name order with values
 * rising from 0x7F0B0000 to 0x7F0B007B. Every value shares the upper half 0x7F0B and differs only
 * in the low part, so each name maps to one distinct number. The class has no methods and no state
 * beyond these constants.
 */
package app.resources;

/**
 * Every field is static final with a constant initializer, so the Java compiler copies each value
 * into the code that uses it. Changing a value here has no effect on already-compiled callers
 * until they are rebuilt. Because the fields are constant expressions, they can also serve as
 * switch case labels.
 */
public final class ResourceIds
{
	/**
	 * Lowest value in the class; the low part rises from 0 in the order the names appear below.
	 */
	public static final int abc_config_activityDefaultDur = 0x7F0B0000;
	public static final int abc_config_activityShortDur = 0x7F0B0001;
	public static final int ad_manager_timeout_seconds = 0x7F0B0002;
	public static final int alpha_50 = 0x7F0B0003;
	public static final int alpha_55 = 0x7F0B0004;
	public static final int alpha_opaque = 0x7F0B0005;
	public static final int alpha_zero = 0x7F0B0006;
	public static final int app_bar_elevation_anim_duration = 0x7F0B0007;
	public static final int background_interstitial_threshold = 0x7F0B0008;
	public static final int bottom_sheet_slide_duration = 0x7F0B0009;
	public static final int cancel_button_image_alpha = 0x7F0B000A;
	public static final int config_tooltipAnimTime = 0x7F0B000B;
	public static final int default_icon_animation_duration = 0x7F0B000C;
	public static final int default_space_value = 0x7F0B000D;
	public static final int default_ssize_value = 0x7F0B000E;
	public static final int design_snackbar_text_max_lines = 0x7F0B000F;
	public static final int design_tab_indicator_anim_duration_ms = 0x7F0B0010;
	public static final int dialogslibEndWheatRotationY = 0x7F0B0011;
	public static final int dialogslibRateNoRewardMinLine = 0x7F0B0012;
	public static final int dialogslibStartWheatRotationY = 0x7F0B0013;
	/**
	 * The value skips from 0x7F0B0013 on the line above to 0x7F0B0015, so no constant here equals
	 * 0x7F0B0014; code must not derive one constant by adding 1 to its neighbour.
	 */
	public static final int google_play_services_version = 0x7F0B0015;
	public static final int grid_num_column = 0x7F0B0016;
	public static final int happy_moment_capping_seconds = 0x7F0B0017;
	public static final int happy_moment_skip_first = 0x7F0B0018;
	public static final int hide_password_duration = 0x7F0B0019;
	/**
	 * Another step of two: 0x7F0B0019 above and 0x7F0B001B here, so no field in this class holds
	 * 0x7F0B001A.
	 */
	public static final int ignore_relaunch_capping_seconds = 0x7F0B001B;
	/**
	 * Again a step of two, from 0x7F0B001B to 0x7F0B001D; no field holds 0x7F0B001C.
	 */
	public static final int interstitial_capping_seconds = 0x7F0B001D;
	public static final int layoutDirectionRotation = 0x7F0B001E;
	public static final int layoutDirectionRotationStarCorner = 0x7F0B001F;
	public static final int m3_badge_max_number = 0x7F0B0020;
	public static final int m3_btn_anim_delay_ms = 0x7F0B0021;
	public static final int m3_btn_anim_duration_ms = 0x7F0B0022;
	public static final int m3_card_anim_delay_ms = 0x7F0B0023;
	public static final int m3_card_anim_duration_ms = 0x7F0B0024;
	public static final int m3_chip_anim_duration = 0x7F0B0025;
	/**
	 * These sixteen names share one prefix and take the consecutive values 0x7F0B0026 to
	 * 0x7F0B0035, in the order extra_long1 to 4, long1 to 4, medium1 to 4 and short1 to 4, which
	 * is how the names sort.
	 */
	public static final int m3_sys_motion_duration_extra_long1 = 0x7F0B0026;
	public static final int m3_sys_motion_duration_extra_long2 = 0x7F0B0027;
	public static final int m3_sys_motion_duration_extra_long3 = 0x7F0B0028;
	public static final int m3_sys_motion_duration_extra_long4 = 0x7F0B0029;
	public static final int m3_sys_motion_duration_long1 = 0x7F0B002A;
	public static final int m3_sys_motion_duration_long2 = 0x7F0B002B;
	public static final int m3_sys_motion_duration_long3 = 0x7F0B002C;
	public static final int m3_sys_motion_duration_long4 = 0x7F0B002D;
	public static final int m3_sys_motion_duration_medium1 = 0x7F0B002E;
	public static final int m3_sys_motion_duration_medium2 = 0x7F0B002F;
	public static final int m3_sys_motion_duration_medium3 = 0x7F0B0030;
	public static final int m3_sys_motion_duration_medium4 = 0x7F0B0031;
	public static final int m3_sys_motion_duration_short1 = 0x7F0B0032;
	public static final int m3_sys_motion_duration_short2 = 0x7F0B0033;
	public static final int m3_sys_motion_duration_short3 = 0x7F0B0034;
	public static final int m3_sys_motion_duration_short4 = 0x7F0B0035;
	public static final int m3_sys_motion_path = 0x7F0B0036;
	public static final int m3_sys_shape_corner_extra_large_corner_family = 0x7F0B0037;
	public static final int m3_sys_shape_corner_extra_small_corner_family = 0x7F0B0038;
	public static final int m3_sys_shape_corner_full_corner_family = 0x7F0B0039;
	public static final int m3_sys_shape_corner_large_corner_family = 0x7F0B003A;
	public static final int m3_sys_shape_corner_medium_corner_family = 0x7F0B003B;
	public static final int m3_sys_shape_corner_small_corner_family = 0x7F0B003C;
	public static final int material_motion_duration_long_1 = 0x7F0B003D;
	public static final int material_motion_duration_long_2 = 0x7F0B003E;
	public static final int material_motion_duration_medium_1 = 0x7F0B003F;
	public static final int material_motion_duration_medium_2 = 0x7F0B0040;
	public static final int material_motion_duration_short_1 = 0x7F0B0041;
	public static final int material_motion_duration_short_2 = 0x7F0B0042;
	public static final int material_motion_path = 0x7F0B0043;
	/**
	 * 0x7F0B0043 above jumps to 0x7F0B0045, so 0x7F0B0044 is not one of these values; a lookup
	 * that walks the range one number at a time would reach a number with no name here.
	 */
	public static final int max_update_requests = 0x7F0B0045;
	public static final int monetization_ads_internal_age_max_lines = 0x7F0B0046;
	public static final int monetization_ads_internal_body_max_lines = 0x7F0B0047;
	public static final int monetization_ads_internal_domain_max_lines = 0x7F0B0048;
	public static final int monetization_ads_internal_price_max_lines = 0x7F0B0049;
	public static final int monetization_ads_internal_rating_num_stars = 0x7F0B004A;
	public static final int monetization_ads_internal_review_count_max_lines = 0x7F0B004B;
	public static final int monetization_ads_internal_title_max_lines = 0x7F0B004C;
	public static final int monetization_ads_internal_warning_max_lines = 0x7F0B004D;
	public static final int monetization_ads_internal_warning_max_lines_landscape_v1 = 0x7F0B004E;
	public static final int monetization_instream_internal_domain_max_length = 0x7F0B004F;
	/**
	 * The three measure_priority names differ only in their suffix, and body, media and title sort
	 * in that order, giving 0x7F0B0050, 0x7F0B0051 and 0x7F0B0052.
	 */
	public static final int monetization_instream_internal_fullscreen_content_v1_measure_priority_body = 0x7F0B0050;
	public static final int monetization_instream_internal_fullscreen_content_v1_measure_priority_media = 0x7F0B0051;
	public static final int monetization_instream_internal_fullscreen_content_v1_measure_priority_title = 0x7F0B0052;
	public static final int monetization_instream_internal_progress_bar_max = 0x7F0B0053;
	public static final int mtrl_badge_max_character_count = 0x7F0B0054;
	public static final int mtrl_btn_anim_delay_ms = 0x7F0B0055;
	public static final int mtrl_btn_anim_duration_ms = 0x7F0B0056;
	public static final int mtrl_calendar_header_orientation = 0x7F0B0057;
	public static final int mtrl_calendar_selection_text_lines = 0x7F0B0058;
	public static final int mtrl_calendar_year_selector_span = 0x7F0B0059;
	public static final int mtrl_card_anim_delay_ms = 0x7F0B005A;
	public static final int mtrl_card_anim_duration_ms = 0x7F0B005B;
	public static final int mtrl_chip_anim_duration = 0x7F0B005C;
	public static final int mtrl_switch_thumb_motion_duration = 0x7F0B005D;
	public static final int mtrl_switch_thumb_post_morphing_duration = 0x7F0B005E;
	public static final int mtrl_switch_thumb_pre_morphing_duration = 0x7F0B005F;
	public static final int mtrl_switch_thumb_pressed_duration = 0x7F0B0060;
	public static final int mtrl_switch_thumb_viewport_center_coordinate = 0x7F0B0061;
	public static final int mtrl_switch_thumb_viewport_size = 0x7F0B0062;
	public static final int mtrl_switch_track_viewport_height = 0x7F0B0063;
	public static final int mtrl_switch_track_viewport_width = 0x7F0B0064;
	public static final int mtrl_tab_indicator_anim_duration_ms = 0x7F0B0065;
	/**
	 * mtrl_view_gone, mtrl_view_invisible and mtrl_view_visible hold 0x7F0B0066 to 0x7F0B0068, not
	 * the View visibility constants 0, 4 and 8.
	 */
	public static final int mtrl_view_gone = 0x7F0B0066;
	public static final int mtrl_view_invisible = 0x7F0B0067;
	public static final int mtrl_view_visible = 0x7F0B0068;
	public static final int onboarding_layout_variant = 0x7F0B0069;
	public static final int onetime_start_session = 0x7F0B006A;
	public static final int ph_initialization_timeout_seconds = 0x7F0B006B;
	public static final int preferences_detail_pane_weight = 0x7F0B006C;
	public static final int preferences_header_pane_weight = 0x7F0B006D;
	public static final int prevent_ad_fraud_timeout_seconds = 0x7F0B006E;
	/**
	 * rate_us_count sorts before rateus_session_start because '_' comes before 'u' in character
	 * order, which matches its lower value 0x7F0B006F.
	 */
	public static final int rate_us_count = 0x7F0B006F;
	public static final int rateus_session_start = 0x7F0B0070;
	public static final int relaunch_impressions_count = 0x7F0B0071;
	public static final int relaunch_layout_variant = 0x7F0B0072;
	public static final int relaunch_onetime_layout_variant = 0x7F0B0073;
	public static final int relaunch_skip_first = 0x7F0B0074;
	public static final int session_app_open_capping_minutes = 0x7F0B0075;
	public static final int session_timeout_seconds = 0x7F0B0076;
	/**
	 * The last skip: 0x7F0B0076 above and 0x7F0B0078 here, so no constant in this class holds
	 * 0x7F0B0077.
	 */
	public static final int show_password_duration = 0x7F0B0078;
	public static final int status_bar_notification_info_maxnum = 0x7F0B0079;
	public static final int toto_capping_hours = 0x7F0B007A;
	/**
	 * Highest value; using 0x7F0B007B as an upper bound covers every constant declared here, but
	 * not every number below it is used.
	 */
	public static final int warm_splash_duration_ms = 0x7F0B007B;
}
