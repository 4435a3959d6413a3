/*
 * Declares the views and view-state variables of the portrait screen: fourteen final view
 * references handed in by the constructor, and four nullable state objects, each with an abstract
 * setter. PortraitActivityBindingImpl implements those setters to store the object, set one dirty
 * bit and request a rebind. Its executeBindings then reads the stored fields to drive visibility,
 * text and tint. The state objects reach the views only through that path.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalia.portraitlib.PortraitCropBitmapCreateViewState;
import com.elvalia.portraitlib.PortraitOverlayView;
import com.elvalia.portraitlib.PortraitOverlayViewState;
import com.elvalia.portraitlib.PortraitSaveViewState;
import com.elvalia.portraitlib.SegmentationLoadingViewState;
import com.elvalia.portraitlib.util.onboarding.OnboardingGestureView;
import com.elvalia.portraitlib.view.main.PortraitControllerView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

public abstract class PortraitActivityBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final PhShimmerBannerAdView bannerAdView;

    @NonNull
    public final CardView cardBanner;

    @NonNull
    public final AppCompatImageView imageViewBack;

    @NonNull
    public final AppCompatImageView imageViewAction1;

    @NonNull
    public final AppCompatImageView imageViewAction2;

    @NonNull
    public final RelativeLayout layoutAppBarActions;

    @NonNull
    public final LinearLayout layoutOptionOne;

    @NonNull
    public final LinearLayout layoutOptionTwo;

    @NonNull
    public final LinearLayout layoutOptionThree;

    @NonNull
    public final OnboardingGestureView onBoardingGestureView;

    @NonNull
    public final PortraitOverlayView overlayView;

    @NonNull
    public final RelativeLayout overlayViewContainer;

    @NonNull
    public final PortraitControllerView portraitControllerView;

    /**
     * These fields are public, but a direct assignment marks nothing dirty. The views keep their
     * old state until a setter or invalidateAll runs.
     */
    @Nullable
    public SegmentationLoadingViewState portraitViewModel;

    @Nullable
    public PortraitOverlayViewState overlayViewModel;

    /**
     * Its result and progress visibilities drive the two action images and two of the option
     * layouts.
     */
    @Nullable
    public PortraitSaveViewState controllerViewModel;

    @Nullable
    public PortraitCropBitmapCreateViewState previewViewModel;

    /**
     * The views are positional and typed. PortraitActivityBindingImpl supplies them from fixed
     * mapBindings slots; for example, imageViewAction1 comes from slot 5. Adding or reordering a
     * parameter therefore means updating that call as well.
     */
    public PortraitActivityBinding(
        Object _bindingComponent,
        View _root,
        int _localFieldCount,
        @NonNull AppBarLayout appBarLayout,
        @NonNull PhShimmerBannerAdView bannerAdView,
        @NonNull CardView cardBanner,
        @NonNull AppCompatImageView imageViewBack,
        @NonNull AppCompatImageView imageViewAction1,
        @NonNull AppCompatImageView imageViewAction2,
        @NonNull RelativeLayout layoutAppBarActions,
        @NonNull LinearLayout layoutOptionOne,
        @NonNull LinearLayout layoutOptionTwo,
        @NonNull LinearLayout layoutOptionThree,
        @NonNull OnboardingGestureView onBoardingGestureView,
        @NonNull PortraitOverlayView overlayView,
        @NonNull RelativeLayout overlayViewContainer,
        @NonNull PortraitControllerView portraitControllerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.bannerAdView = bannerAdView;
        this.cardBanner = cardBanner;
        this.imageViewBack = imageViewBack;
        this.imageViewAction1 = imageViewAction1;
        this.imageViewAction2 = imageViewAction2;
        this.layoutAppBarActions = layoutAppBarActions;
        this.layoutOptionOne = layoutOptionOne;
        this.layoutOptionTwo = layoutOptionTwo;
        this.layoutOptionThree = layoutOptionThree;
        this.onBoardingGestureView = onBoardingGestureView;
        this.overlayView = overlayView;
        this.overlayViewContainer = overlayViewContainer;
        this.portraitControllerView = portraitControllerView;
    }

    /**
     * Each setter accepts null; the implementation then falls back to 0 or null for every value
     * read from that state.
     */
    public abstract void setPortraitViewModel(@Nullable SegmentationLoadingViewState viewModel);

    public abstract void setOverlayViewModel(@Nullable PortraitOverlayViewState viewModel);

    public abstract void setControllerViewModel(@Nullable PortraitSaveViewState viewModel);

    public abstract void setPreviewViewModel(@Nullable PortraitCropBitmapCreateViewState viewModel);
}
