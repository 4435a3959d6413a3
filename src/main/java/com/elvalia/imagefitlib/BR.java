package com.elvalia.imagefitlib;

/**
 * Ids of the bindable variables of this module's layouts.
 */
public class BR {
  public static final int _all = 0;

  public static final int category = 1;

  public static final int item = 2;

  public static final int itemViewState = 3;

  public static final int textEditorBinding = 4;

  public static final int viewState = 5;
}
