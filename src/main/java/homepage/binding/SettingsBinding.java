/*
 * Gives typed access to the views of the settings screen: an app bar, a banner ad, a row of
 * setting entries each with an icon and a container, a home page type switch, texts and dividers.
 * inflate builds the settings layout and passes its root to bind. bind resolves 27 child views one
 * by one, and the root becomes the 28th field. The first child that is missing aborts the bind
 * with a NullPointerException naming its id. The constructor only stores what bind hands it, so
 * the argument order in bind and in the constructor must match.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

public final class SettingsBinding {

  /**
   * The root view cast to ConstraintLayout, and the value returned by getRoot.
   */
  public final ConstraintLayout root;

  public final AppBarLayout appBar;

  /**
   * Bound from Ids.banner and cast to the shimmer banner class, so the layout must use that view
   * type there, or bind throws ClassCastException.
   */
  public final PhShimmerBannerAdView bannerAd;

  public final AppCompatImageView backButton;

  public final AppCompatImageView consentIcon;

  public final AppCompatImageView contactUsIcon;

  public final AppCompatImageView homePageIcon;

  public final AppCompatImageView manageSubscriptionIcon;

  public final AppCompatImageView privacyPolicyIcon;

  public final AppCompatImageView rateReviewIcon;

  public final AppCompatImageView removeAdIcon;

  public final AppCompatImageView shareIcon;

  public final AppCompatImageView termsOfUseIcon;

  /**
   * The item fields below are the containers for each setting row; each pairs with the icon field
   * of the same name above.
   */
  public final ConstraintLayout consentItem;

  public final ConstraintLayout contactUsItem;

  public final ConstraintLayout homePageTypeItem;

  public final ConstraintLayout manageSubscriptionItem;

  public final ConstraintLayout privacyPolicyItem;

  public final ConstraintLayout rateReviewItem;

  public final ConstraintLayout removeAdItem;

  public final ConstraintLayout shareItem;

  public final ConstraintLayout termsOfUseItem;

  /**
   * Bound from Ids.space as a plain View with no cast, so any view type in the layout satisfies
   * it.
   */
  public final View space;

  /**
   * The one interactive control resolved here. It is looked up like the other views, and nothing
   * in this class reads or sets its state.
   */
  public final SwitchCompat homePageTypeSwitch;

  public final AppCompatTextView appVersionText;

  public final AppCompatTextView contactUsText;

  /**
   * Both dividers are plain Views with no cast, so any view class in the layout is accepted.
   */
  public final View consentDivider;

  public final View policyDivider;

  /**
   * There are many parameters in a row of the same type, so swapping two AppCompatImageView or
   * ConstraintLayout arguments still compiles but wires the wrong view into a field. Keep this
   * order in step with the call in bind.
   */
  public SettingsBinding(final ConstraintLayout root, final AppBarLayout appBar,
      final PhShimmerBannerAdView bannerAd, final AppCompatImageView backButton,
      final AppCompatImageView consentIcon,
      final AppCompatImageView contactUsIcon,
      final AppCompatImageView homePageIcon,
      final AppCompatImageView manageSubscriptionIcon,
      final AppCompatImageView privacyPolicyIcon,
      final AppCompatImageView rateReviewIcon,
      final AppCompatImageView removeAdIcon, final AppCompatImageView shareIcon,
      final AppCompatImageView termsOfUseIcon,
      final ConstraintLayout consentItem,
      final ConstraintLayout contactUsItem,
      final ConstraintLayout homePageTypeItem,
      final ConstraintLayout manageSubscriptionItem,
      final ConstraintLayout privacyPolicyItem,
      final ConstraintLayout rateReviewItem,
      final ConstraintLayout removeAdItem, final ConstraintLayout shareItem,
      final ConstraintLayout termsOfUseItem, final View space,
      final SwitchCompat homePageTypeSwitch,
      final AppCompatTextView appVersionText, final AppCompatTextView contactUsText,
      final View consentDivider, final View policyDivider) {
    this.root = root;
    this.appBar = appBar;
    this.bannerAd = bannerAd;
    this.backButton = backButton;
    this.consentIcon = consentIcon;
    this.contactUsIcon = contactUsIcon;
    this.homePageIcon = homePageIcon;
    this.manageSubscriptionIcon = manageSubscriptionIcon;
    this.privacyPolicyIcon = privacyPolicyIcon;
    this.rateReviewIcon = rateReviewIcon;
    this.removeAdIcon = removeAdIcon;
    this.shareIcon = shareIcon;
    this.termsOfUseIcon = termsOfUseIcon;
    this.consentItem = consentItem;
    this.contactUsItem = contactUsItem;
    this.homePageTypeItem = homePageTypeItem;
    this.manageSubscriptionItem = manageSubscriptionItem;
    this.privacyPolicyItem = privacyPolicyItem;
    this.rateReviewItem = rateReviewItem;
    this.removeAdItem = removeAdItem;
    this.shareItem = shareItem;
    this.termsOfUseItem = termsOfUseItem;
    this.space = space;
    this.homePageTypeSwitch = homePageTypeSwitch;
    this.appVersionText = appVersionText;
    this.contactUsText = contactUsText;
    this.consentDivider = consentDivider;
    this.policyDivider = policyDivider;
  }

  public ConstraintLayout getRoot() {
    return root;
  }

  public static SettingsBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The view is inflated with attachToParent false and added manually when asked, so bind always
    // receives the settings root and not the parent container.
    final View root = inflater.inflate(LayoutIds.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SettingsBinding bind(final View rootView) {
    int id;
    // The labeled block gathers every failed lookup into one error path; id holds the id being
    // tried at each step, so the message names the first view that was missing.
    missingId:
    {
      // The lookups run in field order, app bar first. With several views missing, only the
      // earliest in this sequence is reported.
      id = Ids.appBarLayout;
      final AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A view found under this id but of another class throws ClassCastException, not the
      // missing-view exception.
      id = Ids.banner;
      final PhShimmerBannerAdView bannerAd = (PhShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
      if (bannerAd == null) {
        break missingId;
      }

      id = Ids.imageViewBack;
      final AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The seven icon lookups below all use the same pattern; each has a matching item container
      // that is resolved later in the sequence.
      id = Ids.imageViewSettingItemIconConsent;
      final AppCompatImageView consentIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (consentIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconContactUs;
      final AppCompatImageView contactUsIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (contactUsIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconHomePage;
      final AppCompatImageView homePageIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (homePageIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconManageSubscription;
      final AppCompatImageView manageSubscriptionIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconPrivacyPolicy;
      final AppCompatImageView privacyPolicyIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconRateReview;
      final AppCompatImageView rateReviewIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (rateReviewIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconRemoveAd;
      final AppCompatImageView removeAdIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeAdIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconShare;
      final AppCompatImageView shareIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = Ids.imageViewSettingItemIconTermsOfUse;
      final AppCompatImageView termsOfUseIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseIcon == null) {
        break missingId;
      }

      // The setting row containers, in the same order as their icons above.
      id = Ids.layoutSettingsItemConsent;
      final ConstraintLayout consentItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (consentItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemContactUs;
      final ConstraintLayout contactUsItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contactUsItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemHomePageType;
      final ConstraintLayout homePageTypeItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (homePageTypeItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemManageSubscription;
      final ConstraintLayout manageSubscriptionItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemPrivacyPolicy;
      final ConstraintLayout privacyPolicyItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemRateReview;
      final ConstraintLayout rateReviewItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rateReviewItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemRemoveAd;
      final ConstraintLayout removeAdItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (removeAdItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemShare;
      final ConstraintLayout shareItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (shareItem == null) {
        break missingId;
      }

      id = Ids.layoutSettingsItemTermsOfUse;
      final ConstraintLayout termsOfUseItem = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseItem == null) {
        break missingId;
      }

      // There is no cast, so this lookup can fail only by being absent, never by being of the
      // wrong type.
      id = Ids.space;
      final View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // The switch must be a SwitchCompat; a plain Switch in the layout would fail the cast.
      id = Ids.switchHomePageType;
      final SwitchCompat homePageTypeSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (homePageTypeSwitch == null) {
        break missingId;
      }

      id = Ids.textViewAppVersion;
      final AppCompatTextView appVersionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      // This lookup uses the tv-prefixed id, unlike the textView-prefixed ids elsewhere in this
      // class.
      id = Ids.tvContactUsText;
      final AppCompatTextView contactUsText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (contactUsText == null) {
        break missingId;
      }

      // Divider lookups come last, so a missing divider is reported only when every earlier view
      // was found.
      id = Ids.viewConsentBottomDivider;
      final View consentDivider = ViewBindings.findChildViewById(rootView, id);
      if (consentDivider == null) {
        break missingId;
      }

      id = Ids.viewPolicyBottomDivider;
      final View policyDivider = ViewBindings.findChildViewById(rootView, id);
      if (policyDivider == null) {
        break missingId;
      }

      // The root is cast only after all 27 children have resolved. The arguments are passed in
      // exactly the order the constructor expects.
      return new SettingsBinding((ConstraintLayout) rootView, appBar, bannerAd, backButton,
          consentIcon, contactUsIcon, homePageIcon, manageSubscriptionIcon, privacyPolicyIcon,
          rateReviewIcon, removeAdIcon, shareIcon, termsOfUseIcon, consentItem, contactUsItem,
          homePageTypeItem, manageSubscriptionItem, privacyPolicyItem, rateReviewItem, removeAdItem,
          shareItem, termsOfUseItem, space, homePageTypeSwitch, appVersionText, contactUsText,
          consentDivider, policyDivider);
    }
    // Reached only through a break from a failed lookup; getResourceName gives the readable name
    // for the id that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
