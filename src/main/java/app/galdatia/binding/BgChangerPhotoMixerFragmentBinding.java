/*
 * Gives typed access to the sixteen views of the photo mixer layout. The layout pairs a background
 * side and a foreground side, each with add, cancel, image, select card and border views, plus app
 * bar, back, continue, two loading and banner views. inflate builds the layout and passes its root
 * to bind. bind checks every id in a fixed order and either returns a complete binding or throws
 * naming the first id it could not find; no lookup result is kept if a later one fails.
 */
package app.galdatia.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.background_eraser.R;
import com.elvalia.background_eraser.ui.galdatia.view.BackgroundView;
import com.elvalia.background_eraser.ui.galdatia.view.ForegroundView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and non-null once constructed; rootView is typed as ConstraintLayout so
 * getRoot needs no cast.
 */
public final class BgChangerPhotoMixerFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout backgroundAdd;

  @NonNull
  public final AppCompatImageView backgroundCancel;

  @NonNull
  public final BackgroundView backgroundImage;

  @NonNull
  public final CardView backgroundSelect;

  @NonNull
  public final PhShimmerBannerAdView bannerContainer;

  @NonNull
  public final View bgCardViewBorder;

  @NonNull
  public final View fgCardViewBorder;

  @NonNull
  public final LinearLayout foregroundAdd;

  @NonNull
  public final AppCompatImageView foregroundCancel;

  @NonNull
  public final ForegroundView foregroundImage;

  @NonNull
  public final CardView foregroundSelect;

  @NonNull
  public final AppCompatImageView imageViewBack;

  @NonNull
  public final LinearLayout layoutContinue;

  @NonNull
  public final LinearLayout layoutContinueLoading;

  @NonNull
  public final LinearLayout layoutMainLoading;

  public BgChangerPhotoMixerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout backgroundAdd,
      @NonNull AppCompatImageView backgroundCancel, @NonNull BackgroundView backgroundImage,
      @NonNull CardView backgroundSelect, @NonNull PhShimmerBannerAdView bannerContainer,
      @NonNull View bgCardViewBorder, @NonNull View fgCardViewBorder,
      @NonNull LinearLayout foregroundAdd, @NonNull AppCompatImageView foregroundCancel,
      @NonNull ForegroundView foregroundImage, @NonNull CardView foregroundSelect,
      @NonNull AppCompatImageView imageViewBack, @NonNull LinearLayout layoutContinue,
      @NonNull LinearLayout layoutContinueLoading, @NonNull LinearLayout layoutMainLoading) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.backgroundAdd = backgroundAdd;
    this.backgroundCancel = backgroundCancel;
    this.backgroundImage = backgroundImage;
    this.backgroundSelect = backgroundSelect;
    this.bannerContainer = bannerContainer;
    this.bgCardViewBorder = bgCardViewBorder;
    this.fgCardViewBorder = fgCardViewBorder;
    this.foregroundAdd = foregroundAdd;
    this.foregroundCancel = foregroundCancel;
    this.foregroundImage = foregroundImage;
    this.foregroundSelect = foregroundSelect;
    this.imageViewBack = imageViewBack;
    this.layoutContinue = layoutContinue;
    this.layoutContinueLoading = layoutContinueLoading;
    this.layoutMainLoading = layoutMainLoading;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BgChangerPhotoMixerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attachment happens in the next step, and only
    // when asked.
    View root = inflater.inflate(R.layout.bg_changer_photo_mixer_fragment, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Because attaching happens before bind, the root stays in the parent if bind then throws.
    return bind(root);
  }

  @NonNull
  public static BgChangerPhotoMixerFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id first, so breaking out of this block leaves the failing id
    // for the message below.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Lookups follow the constructor's parameter order, so the first missing id in that order is
      // the one reported. For example, if both background_add and foreground_add are absent, only
      // background_add is named.
      id = R.id.background_add;
      LinearLayout backgroundAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (backgroundAdd == null) {
        break missingId;
      }

      id = R.id.background_cancel;
      AppCompatImageView backgroundCancel = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundCancel == null) {
        break missingId;
      }

      id = R.id.background_image;
      // BackgroundView and ForegroundView are cast directly; a view of another type under these
      // ids throws ClassCastException rather than reaching the missing-id path.
      BackgroundView backgroundImage = (BackgroundView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_select;
      CardView backgroundSelect = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundSelect == null) {
        break missingId;
      }

      id = R.id.banner_container;
      // The banner container is required here as it is in the blur screen's binding, so both
      // layouts must define banner_container.
      PhShimmerBannerAdView bannerContainer = (PhShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // The two border views are looked up as plain View, so any view type with these ids is
      // accepted without a cast.
      id = R.id.bgCardViewBorder;
      View bgCardViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (bgCardViewBorder == null) {
        break missingId;
      }

      id = R.id.fgCardViewBorder;
      View fgCardViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (fgCardViewBorder == null) {
        break missingId;
      }

      id = R.id.foreground_add;
      LinearLayout foregroundAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (foregroundAdd == null) {
        break missingId;
      }

      id = R.id.foreground_cancel;
      AppCompatImageView foregroundCancel = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (foregroundCancel == null) {
        break missingId;
      }

      id = R.id.foreground_image;
      ForegroundView foregroundImage = (ForegroundView) ViewBindings.findChildViewById(rootView, id);
      if (foregroundImage == null) {
        break missingId;
      }

      id = R.id.foreground_select;
      CardView foregroundSelect = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (foregroundSelect == null) {
        break missingId;
      }

      // The back, continue and loading views come after the paired controls, so they are only
      // checked once both sides are found.
      id = R.id.imageViewBack;
      AppCompatImageView imageViewBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.layoutContinue;
      LinearLayout layoutContinue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContinue == null) {
        break missingId;
      }

      id = R.id.layoutContinueLoading;
      LinearLayout layoutContinueLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContinueLoading == null) {
        break missingId;
      }

      id = R.id.layoutMainLoading;
      LinearLayout layoutMainLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMainLoading == null) {
        break missingId;
      }

      // This point is reached only when all sixteen lookups succeeded; the root cast throws if the
      // layout's root is not a ConstraintLayout.
      return new BgChangerPhotoMixerFragmentBinding((ConstraintLayout) rootView, appBarLayout, backgroundAdd,
          backgroundCancel, backgroundImage, backgroundSelect, bannerContainer, bgCardViewBorder,
          fgCardViewBorder, foregroundAdd, foregroundCancel, foregroundImage, foregroundSelect,
          imageViewBack, layoutContinue, layoutContinueLoading, layoutMainLoading);
    }
    // getResourceName converts the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, an unchecked exception, so callers
    // need no throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
