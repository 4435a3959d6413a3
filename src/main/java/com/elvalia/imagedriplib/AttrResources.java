package com.elvalia.imagedriplib;

/**
 * Resources that differ by layout direction, as in R: the rotation is 0 left to right and 180
 * right to left.
 */
public final class AttrResources {
    public static final int layoutDirectionRotation = R.integer.layoutDirectionRotation;
}
