package com.elvalia.homepagelib;

/**
 * View ids of the home page layouts, as in R.id.
 */
public final class Ids {
    public static final int banner = R.id.banner;
    public static final int buttonPro = R.id.buttonPro;
    public static final int homePageContainer = R.id.homePageContainer;
    public static final int homePageView = R.id.homePageView;
    public static final int imageViewCover = R.id.imageViewCover;
    public static final int layoutNativeAd = R.id.layoutNativeAd;
    public static final int layoutStories = R.id.layoutStories;
    public static final int recyclerViewStories = R.id.recyclerViewStories;
    public static final int storyContainer = R.id.storyContainer;
    public static final int viewPagerHeader = R.id.viewPagerHeader;
}
