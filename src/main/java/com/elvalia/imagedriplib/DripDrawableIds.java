package com.elvalia.imagedriplib;

/**
 * Drawables of the drip lists, as in R.drawable.
 */
public final class DripDrawableIds {
    public static final int ic_none = R.drawable.ic_none;
}
