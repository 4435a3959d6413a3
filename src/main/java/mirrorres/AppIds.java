/*
 * Gives the view ids used by the mirror screen's layouts under short names, each equal to the
 * matching R.id field. Renaming a view id in its layout means renaming the R.id reference here
 * too.
 */
package mirrorres;

import com.elvalia.imagemirrorlib.R;

/**
 * View ids of the mirror layouts, as in R.id.
 */
public final class AppIds {
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int bannerAd = R.id.bannerAd;
    public static final int cardBannerAd = R.id.cardBannerAd;
    public static final int imageViewBack = R.id.imageViewBack;
    public static final int layoutAppBarActions = R.id.layoutAppBarActions;
    public static final int layoutApply = R.id.layoutApply;
    public static final int layoutBottom = R.id.layoutBottom;
    public static final int layoutImages = R.id.layoutImages;
    public static final int mirrorListView2D = R.id.mirrorListView2D;
    public static final int mirrorListView3D = R.id.mirrorListView3D;
    public static final int recyclerViewMirrorPreviews = R.id.recyclerViewMirrorPreviews;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int viewPager = R.id.viewPager;
}
