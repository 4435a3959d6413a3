package com.elvalia.imagedriplib;

/**
 * Colours of the drip lists, as in R.color.
 */
public final class ColorResources {
    public static final int colorBlackTransparent = R.color.colorBlackTransparent;
    public static final int color_blue = R.color.color_blue;
    public static final int color_stroke = R.color.color_stroke;
}
