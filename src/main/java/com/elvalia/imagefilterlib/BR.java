/*
 * Fixed integer ids for the data binding variables of this module's layouts.
 */
package com.elvalia.imagefilterlib;

public class BR {
  public static final int _all = 0;

  public static final int itemViewState = 1;

  public static final int viewState = 2;
}
