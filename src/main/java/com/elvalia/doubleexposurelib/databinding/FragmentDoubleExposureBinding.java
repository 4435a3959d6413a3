/*
 * Exposes the double exposure screen's views as final fields and keeps three state values for the
 * subclass to render: the mask segmentation state, the save state and the photo state. Each setter
 * is abstract, so the subclass can record which value changed and schedule a rebind. The getters
 * only return what was last set, which is null before the first call.
 */
package com.elvalia.doubleexposurelib.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalia.doubleexposurelib.onboarding.OnboardingGestureView;
import com.elvalia.doubleexposurelib.ui.DoubleExposureState;
import com.elvalia.doubleexposurelib.ui.DoubleExposureView;
import com.elvalia.doubleexposurelib.ui.SaveViewState;
import com.elvalia.doubleexposurelib.ui.SegmentationLoadingViewState;
import com.elvalia.doubleexposurelib.ui.selection.ImageMaskSelectionView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

/**
 * Binding of fragment_double_exposure: the double exposure view with its onboarding layer, the
 * mask list, the four buttons, the rewarded/plus holder and a progress bar shown while segmenting
 * or saving.
 */
public abstract class FragmentDoubleExposureBinding extends ViewDataBinding {

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView cropButton;

    @NonNull
    public final DoubleExposureView doubleExposureView;

    @NonNull
    public final TextView editMaskButton;

    @NonNull
    public final ImageMaskSelectionView maskSelectionView;

    @NonNull
    public final OnboardingGestureView onboardingView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RewardedAndPlusView rewardedAndPlusView;

    @NonNull
    public final TextView saveButton;

    /**
     * Last value passed to setMaskState; read during a rebind to decide whether the progress bar
     * shows.
     */
    @Nullable
    protected SegmentationLoadingViewState mMaskState;

    /**
     * Last value passed to setSaveViewState; a save that is still waiting for its result keeps the
     * progress bar visible.
     */
    @Nullable
    protected SaveViewState mSaveViewState;

    /**
     * Last value passed to setViewState: the photo that is loading, has failed or has been
     * decoded.
     */
    @Nullable
    protected DoubleExposureState mViewState;

    /**
     * The views arrive already resolved and cast by the subclass, in the order of its mapped slots
     * 1 to 9; the subclass keeps the root itself.
     */
    protected FragmentDoubleExposureBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView closeButton, TextView cropButton, DoubleExposureView doubleExposureView,
            TextView editMaskButton, ImageMaskSelectionView maskSelectionView,
            OnboardingGestureView onboardingView, ProgressBar progressBar,
            RewardedAndPlusView rewardedAndPlusView, TextView saveButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.cropButton = cropButton;
        this.doubleExposureView = doubleExposureView;
        this.editMaskButton = editMaskButton;
        this.maskSelectionView = maskSelectionView;
        this.onboardingView = onboardingView;
        this.progressBar = progressBar;
        this.rewardedAndPlusView = rewardedAndPlusView;
        this.saveButton = saveButton;
    }

    /**
     * Null is accepted; when the progress bar is evaluated, a null mask state counts as no
     * segmentation in progress.
     */
    public abstract void setMaskState(@Nullable SegmentationLoadingViewState maskState);

    public abstract void setSaveViewState(@Nullable SaveViewState saveViewState);

    public abstract void setViewState(@Nullable DoubleExposureState viewState);

    @Nullable
    public SegmentationLoadingViewState getMaskState() {
        return mMaskState;
    }

    @Nullable
    public SaveViewState getSaveViewState() {
        return mSaveViewState;
    }

    @Nullable
    public DoubleExposureState getViewState() {
        return mViewState;
    }
}
