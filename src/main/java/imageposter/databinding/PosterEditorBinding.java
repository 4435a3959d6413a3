/*
 * Base data-binding class for the poster editor screen. It holds references to eleven views passed
 * up from its subclass, plus two view-state objects: a loading state and a save state. The
 * subclass implements the abstract setters so that they store the state and schedule a rebind,
 * which sets the visibility of the mask view and the apply views.
 */
package imageposter.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imageposterlib.onboarding.OnboardingGestureView;
import com.elvalia.imageposterlib.ui.ImagePosterSaveViewState;
import com.elvalia.imageposterlib.ui.ImagePosterView;
import com.elvalia.imageposterlib.ui.SegmentationLoadingViewState;
import com.elvalia.imageposterlib.ui.selection.ItemSelectionView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

public abstract class PosterEditorBinding extends ViewDataBinding {


    /**
     * These fields are public, but assigning them directly bypasses the setters and so marks
     * nothing for rebinding.
     */
    public SegmentationLoadingViewState imageViewModel;
    public ImagePosterSaveViewState editorViewModel;

    public abstract void setImageViewModel(SegmentationLoadingViewState imageViewModel);

    public abstract void setEditorViewModel(ImagePosterSaveViewState editorViewModel);

    public final PhShimmerBannerAdView bannerAdView;
    public final RelativeLayout bannerContainer;
    public final CardView cardBanner;
    public final ImagePosterView imagePosterView;
    public final LinearLayout applyHolder;
    public final AppCompatImageView maskView;
    public final AppCompatImageView imageViewApply;
    public final AppCompatImageView imageViewCancel;
    public final ItemSelectionView selectionView;
    public final OnboardingGestureView gestureView;
    public final RewardedAndPlusView rewardedView;


    /**
     * The view parameters arrive in a different order from the field declarations, and the
     * subclass must pass its mapped views in exactly this order. For example, the seventh view
     * argument is maskView and the eighth is applyHolder.
     */
    public PosterEditorBinding(Object bindingComponent, View root, int localFieldCount, PhShimmerBannerAdView bannerAdView
            , RelativeLayout bannerContainer, CardView cardBanner, ImagePosterView imagePosterView
            , AppCompatImageView imageViewApply, AppCompatImageView imageViewCancel, AppCompatImageView maskView, LinearLayout applyHolder, ItemSelectionView selectionView, OnboardingGestureView gestureView, RewardedAndPlusView rewardedView) {
        super(bindingComponent, root, localFieldCount);
        this.bannerAdView = bannerAdView;
        this.bannerContainer = bannerContainer;
        this.cardBanner = cardBanner;
        this.imagePosterView = imagePosterView;
        this.imageViewApply = imageViewApply;
        this.imageViewCancel = imageViewCancel;
        this.applyHolder = applyHolder;
        this.maskView = maskView;
        this.selectionView = selectionView;
        this.gestureView = gestureView;
        this.rewardedView = rewardedView;
    }


}
