/*
 * Gives typed access to the ten views of the blur screen layout under a ConstraintLayout root.
 * inflate creates the layout and hands its root to bind. bind looks up each required id below the
 * root in a fixed order and builds the binding only when all of them are found. A missing view
 * ends the lookup at the first absent id and raises an exception naming that id's resource.
 */
package app.galdatia.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.background_eraser.R;
import com.elvalia.background_eraser.ui.galdatia.view.BlurView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and filled once by the constructor; the root is kept separately so getRoot can
 * return it typed.
 */
public final class BgChangerPhotoMixerBlurFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final PhShimmerBannerAdView bannerContainer;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final AppCompatImageView imageViewBack;

  @NonNull
  public final AppCompatImageView imageViewMaskEdit;

  @NonNull
  public final LinearLayout layoutApply;

  @NonNull
  public final LinearLayout layoutApplyLoading;

  @NonNull
  public final LinearLayout layoutMainLoading;

  @NonNull
  public final FrameLayout maskEditHolder;

  @NonNull
  public final AppCompatSeekBar seekBarBlur;

  public BgChangerPhotoMixerBlurFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull PhShimmerBannerAdView bannerContainer,
      @NonNull BlurView blurView, @NonNull AppCompatImageView imageViewBack,
      @NonNull AppCompatImageView imageViewMaskEdit, @NonNull LinearLayout layoutApply,
      @NonNull LinearLayout layoutApplyLoading, @NonNull LinearLayout layoutMainLoading,
      @NonNull FrameLayout maskEditHolder, @NonNull AppCompatSeekBar seekBarBlur) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bannerContainer = bannerContainer;
    this.blurView = blurView;
    this.imageViewBack = imageViewBack;
    this.imageViewMaskEdit = imageViewMaskEdit;
    this.layoutApply = layoutApply;
    this.layoutApplyLoading = layoutApplyLoading;
    this.layoutMainLoading = layoutMainLoading;
    this.maskEditHolder = maskEditHolder;
    this.seekBarBlur = seekBarBlur;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BgChangerPhotoMixerBlurFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only supplies layout parameters;
    // attaching is then done by hand with addView.
    View root = inflater.inflate(R.layout.bg_changer_photo_mixer_blur_fragment, parent, false);
    // When attachToParent is true, parent must be non-null for addView to be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view is reported even though the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static BgChangerPhotoMixerBlurFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the one error path below, with id still
    // holding the id that failed.
    missingId: {
      // Lookups go in a fixed order. If two views are absent, for example the banner and the seek
      // bar, the error names the banner because it is checked first.
      id = R.id.appBarLayout;
      // findChildViewById searches below the root, and the cast throws ClassCastException if a
      // view with this id has another type.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.banner_container;
      PhShimmerBannerAdView bannerContainer = (PhShimmerBannerAdView) ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = (BlurView) ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.imageViewBack;
      AppCompatImageView imageViewBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.imageViewMaskEdit;
      AppCompatImageView imageViewMaskEdit = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewMaskEdit == null) {
        break missingId;
      }

      id = R.id.layoutApply;
      LinearLayout layoutApply = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutApply == null) {
        break missingId;
      }

      id = R.id.layoutApplyLoading;
      LinearLayout layoutApplyLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutApplyLoading == null) {
        break missingId;
      }

      id = R.id.layoutMainLoading;
      LinearLayout layoutMainLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMainLoading == null) {
        break missingId;
      }

      id = R.id.maskEditHolder;
      FrameLayout maskEditHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (maskEditHolder == null) {
        break missingId;
      }

      id = R.id.seekBarBlur;
      AppCompatSeekBar seekBarBlur = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBarBlur == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout or this cast throws.
      return new BgChangerPhotoMixerBlurFragmentBinding((ConstraintLayout) rootView, appBarLayout, bannerContainer,
          blurView, imageViewBack, imageViewMaskEdit, layoutApply, layoutApplyLoading,
          layoutMainLoading, maskEditHolder, seekBarBlur);
    }
    // This point is reached only after a break; getResourceName turns the failing id into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
