package com.elvalia.homepagelib;

/**
 * Ids of the data binding variables of the home page layouts (the module's BR).
 */
public final class BindingVariables {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int viewState = 2;
    public static final int detail = 3;
}
