package com.elvalia.imagedriplib;

/**
 * Strings of the drip screens, as in R.string.
 */
public final class DripString {
    public static final int can_not_select_color_drip = R.string.can_not_select_color_drip;
    public static final int error = R.string.error;
}
