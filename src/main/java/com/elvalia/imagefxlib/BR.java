package com.elvalia.imagefxlib;

/**
 * Ids of the data binding variables of the light FX layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int categories = 1;
    public static final int item = 2;
}
