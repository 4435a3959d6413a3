package com.elvalia.imagedriplib;

/**
 * View ids of the drip layouts, as in R.id.
 */
public final class ViewIds {
    public static final int containerItem = R.id.containerItem;
    public static final int imageViewPreview = R.id.imageViewPreview;
    public static final int imgDone = R.id.imgDone;
    public static final int recyclerViewColorSelection = R.id.recyclerViewColorSelection;
    public static final int spacer = R.id.spacer;
}
