/*
 * Gathers the view ids of the poster layouts into one class. Each constant copies the R.id field
 * of the same name, so id lookups can name them from here. Nothing is computed: every field is a
 * plain alias, and a new id needs its own line.
 */
package imageposter;

import com.elvalia.imageposterlib.R;

/**
 * View ids of the poster layouts, as in R.id.
 */
public final class IdRes {
    public static final int bannerAd = R.id.bannerAd;
    public static final int cancelApplyHolder = R.id.cancelApplyHolder;
    public static final int cardBannerAd = R.id.cardBannerAd;
    public static final int containerItem = R.id.containerItem;
    public static final int imagePosterView = R.id.imagePosterView;
    public static final int imageViewApply = R.id.imageViewApply;
    public static final int imageViewCancel = R.id.imageViewCancel;
    public static final int imageViewPreview = R.id.imageViewPreview;
    public static final int maskSelectionView = R.id.maskSelectionView;
    public static final int onBoardingGestureView = R.id.onBoardingGestureView;
    public static final int posterItemRecyclerView = R.id.posterItemRecyclerView;
    public static final int rewardedAndPlusView = R.id.rewardedAndPlusView;
}
