package com.elvalia.portraitlib;

/**
 * Ids of the data binding variables of the portrait layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int cardModel = 1;
    public static final int colorModel = 2;
    public static final int controllerViewModel = 3;
    public static final int effectModel = 4;
    public static final int item = 5;
    public static final int overlayViewModel = 6;
    public static final int portraitViewModel = 7;
    public static final int previewViewModel = 8;
}
