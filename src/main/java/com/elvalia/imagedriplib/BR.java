package com.elvalia.imagedriplib;

/**
 * Ids of the data binding variables of the drip layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int backgroundState = 1;
    public static final int colorItem = 2;
    public static final int dripState = 3;
    public static final int item = 4;
    public static final int items = 5;
    public static final int selectionState = 6;
    public static final int viewState = 7;
}
