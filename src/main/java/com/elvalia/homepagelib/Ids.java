package com.elvalia.homepagelib;

/**
 * View ids of the home page layouts, as in R.id.
 */
public final class Ids {
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int banner = R.id.banner;
    public static final int buttonPro = R.id.buttonPro;
    public static final int homePageContainer = R.id.homePageContainer;
    public static final int homePageView = R.id.homePageView;
    public static final int imageViewAvatar = R.id.imageViewAvatar;
    public static final int imageViewBack = R.id.imageViewBack;
    public static final int imageViewCover = R.id.imageViewCover;
    public static final int imageViewSettingItemIconConsent = R.id.imageViewSettingItemIconConsent;
    public static final int imageViewSettingItemIconContactUs = R.id.imageViewSettingItemIconContactUs;
    public static final int imageViewSettingItemIconHomePage = R.id.imageViewSettingItemIconHomePage;
    public static final int imageViewSettingItemIconManageSubscription = R.id.imageViewSettingItemIconManageSubscription;
    public static final int imageViewSettingItemIconPrivacyPolicy = R.id.imageViewSettingItemIconPrivacyPolicy;
    public static final int imageViewSettingItemIconRateReview = R.id.imageViewSettingItemIconRateReview;
    public static final int imageViewSettingItemIconRemoveAd = R.id.imageViewSettingItemIconRemoveAd;
    public static final int imageViewSettingItemIconShare = R.id.imageViewSettingItemIconShare;
    public static final int imageViewSettingItemIconTermsOfUse = R.id.imageViewSettingItemIconTermsOfUse;
    public static final int imageViewStory = R.id.imageViewStory;
    public static final int layoutAvatar = R.id.layoutAvatar;
    public static final int layoutClickToTry = R.id.layoutClickToTry;
    public static final int layoutNativeAd = R.id.layoutNativeAd;
    public static final int layoutSettingsItemConsent = R.id.layoutSettingsItemConsent;
    public static final int layoutSettingsItemContactUs = R.id.layoutSettingsItemContactUs;
    public static final int layoutSettingsItemHomePageType = R.id.layoutSettingsItemHomePageType;
    public static final int layoutSettingsItemManageSubscription = R.id.layoutSettingsItemManageSubscription;
    public static final int layoutSettingsItemPrivacyPolicy = R.id.layoutSettingsItemPrivacyPolicy;
    public static final int layoutSettingsItemRateReview = R.id.layoutSettingsItemRateReview;
    public static final int layoutSettingsItemRemoveAd = R.id.layoutSettingsItemRemoveAd;
    public static final int layoutSettingsItemShare = R.id.layoutSettingsItemShare;
    public static final int layoutSettingsItemTermsOfUse = R.id.layoutSettingsItemTermsOfUse;
    public static final int layoutStories = R.id.layoutStories;
    public static final int layoutStoryProgress = R.id.layoutStoryProgress;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerViewStories = R.id.recyclerViewStories;
    public static final int space = R.id.space;
    public static final int storyContainer = R.id.storyContainer;
    public static final int storyTryNow = R.id.storyTryNow;
    public static final int switchHomePageType = R.id.switchHomePageType;
    public static final int textViewAppVersion = R.id.textViewAppVersion;
    public static final int tvContactUsText = R.id.tvContactUsText;
    public static final int viewConsentBottomDivider = R.id.viewConsentBottomDivider;
    public static final int viewPagerHeader = R.id.viewPagerHeader;
    public static final int viewPagerStories = R.id.viewPagerStories;
    public static final int viewPolicyBottomDivider = R.id.viewPolicyBottomDivider;
    public static final int buttonBadge = R.id.buttonBadge;
    public static final int buttonIcon = R.id.buttonIcon;
    public static final int buttonSecondaryIcon = R.id.buttonSecondaryIcon;
    public static final int floatingAction = R.id.floatingAction;
    public static final int imageBackground = R.id.imageBackground;
    public static final int imageViewIcon = R.id.imageViewIcon;
    public static final int layoutButtonBadge = R.id.layoutButtonBadge;
    public static final int recyclerViewTools = R.id.recyclerViewTools;
    public static final int textViewActionText = R.id.textViewActionText;
    public static final int textViewBadge = R.id.textViewBadge;
    public static final int textViewTitle = R.id.textViewTitle;
    public static final int textViewToolsItem = R.id.textViewToolsItem;
    public static final int topBar = R.id.topBar;
    public static final int widgets = R.id.widgets;
}
