package com.elvalia.imagedriplib;

/**
 * Dimensions of the drip layouts, as in R.dimen.
 */
public final class Dimens {
    public static final int sizeDripColorRadius = R.dimen.size_drip_color_radius;
}
