/*
 * Collects the view ids of the light FX layouts in one class. Each field holds the value of the
 * R.id field of the same name, which is read when the class is initialised.
 */
package com.elvalia.imagefxlib;

/**
 * View ids of the light FX layouts, as in R.id.
 */
public final class ViewIds {
    /**
     * Each entry needs a matching id declared in the module's resources, or R.id has no such field
     * and this class does not compile.
     */
    public static final int cancelApplyHolder = R.id.cancelApplyHolder;
    public static final int cardViewRoot = R.id.cardViewRoot;
    public static final int containerItem = R.id.containerItem;
    public static final int fxCategoriesTabLayout = R.id.fxCategoriesTabLayout;
    public static final int fxRecyclerView = R.id.fxRecyclerView;
    public static final int fxSelectionView = R.id.fxSelectionView;
    public static final int imageViewApply = R.id.imageViewApply;
    public static final int imageViewCancel = R.id.imageViewCancel;
    public static final int imageViewDiff = R.id.imageViewDiff;
    public static final int imageViewPreview = R.id.imageViewPreview;
    public static final int layoutSeekBar = R.id.layoutSeekBar;
    public static final int overlayView = R.id.overlayView;
    public static final int rewardedAndPlusView = R.id.rewardedAndPlusView;
    public static final int seekBarAlpha = R.id.seekBarAlpha;
}
