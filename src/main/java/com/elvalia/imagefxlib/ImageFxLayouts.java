package com.elvalia.imagefxlib;

/**
 * Layout ids of the light FX layouts, as in R.layout.
 */
public final class ImageFxLayouts {
    public static final int fragment_light_fx = R.layout.fragment_light_fx;
    public static final int item_fx_image = R.layout.item_fx_image;
    public static final int item_fx_none = R.layout.item_fx_none;
    public static final int layout_fx_selection = R.layout.layout_fx_selection;
}
