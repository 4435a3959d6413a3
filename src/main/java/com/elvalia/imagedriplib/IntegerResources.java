package com.elvalia.imagedriplib;

/**
 * Integers of the drip lists, as in R.integer: the rotation is 0 left to right and 180 right to
 * left.
 */
public final class IntegerResources {
    public static final int layoutDirectionRotation = R.integer.layoutDirectionRotation;
}
