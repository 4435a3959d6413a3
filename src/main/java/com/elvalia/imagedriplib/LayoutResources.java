package com.elvalia.imagedriplib;

/**
 * Layout of the drip background list, as in R.layout.
 */
public final class LayoutResources {
    public static final int drip_layout_background_selection = R.layout.drip_layout_background_selection;
}
