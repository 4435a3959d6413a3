/*
 * Each field copies the id of the R.layout entry with the same name into a public final class. The
 * _start, _center and _end layout variants match the three BackgroundItemType values by name.
 * Because the values are read from R when the class is loaded, they are the same ids that R.layout
 * holds.
 */
package com.elvalia.imagedriplib;

/**
 * Layouts of the drip screens, as in R.layout.
 */
public final class DripResourceIds {
    public static final int drip_item_background_image_center = R.layout.drip_item_background_image_center;
    public static final int drip_item_background_image_end = R.layout.drip_item_background_image_end;
    public static final int drip_item_background_image_start = R.layout.drip_item_background_image_start;
    public static final int drip_item_background_none = R.layout.drip_item_background_none;
    public static final int fragment_drip_edit = R.layout.fragment_drip_edit;
    public static final int item_color_picker_center = R.layout.item_color_picker_center;
    public static final int item_color_picker_end = R.layout.item_color_picker_end;
    public static final int item_color_picker_start = R.layout.item_color_picker_start;
    public static final int item_drip_image_center = R.layout.item_drip_image_center;
    public static final int item_drip_image_end = R.layout.item_drip_image_end;
    public static final int item_drip_image_start = R.layout.item_drip_image_start;
    public static final int item_drip_none = R.layout.item_drip_none;
    public static final int layout_color_selection = R.layout.layout_color_selection;
    public static final int layout_drip_selection = R.layout.layout_drip_selection;
    public static final int view_drip_controller = R.layout.view_drip_controller;
}
