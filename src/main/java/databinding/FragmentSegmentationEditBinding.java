/*
 * Base data binding for the segmentation edit screen. It exposes the onboarding overlay, the main
 * and preview progress bars, the rewarded/plus offer view, the controller panel and the
 * segmentation view. It also keeps the SegmentationEditViewState they reflect. The constructor
 * only stores the views it receives; a concrete subclass implements setViewState and decides how
 * the state reaches them.
 */
package databinding;

import com.elvalia.segmentationuilib.SegmentationEditViewState;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.databinding.ViewDataBinding;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.elvalia.segmentationuilib.SegmentationView;
import com.elvalia.segmentationuilib.util.onboarding.OnboardingView;
import com.elvalia.segmentationuilib.views.main.SegmentationControllerView;

/**
 * Binding of fragment_segmentation_edit: the photo with its effect, the controller panels, the loading overlays and the rewarded/pro offer.
 */
public abstract class FragmentSegmentationEditBinding extends ViewDataBinding {
    public final OnboardingView onboardingView;
    public final ProgressBar progressBarMain;
    public final ProgressBar progressBarPreview;
    public final RewardedAndPlusView rewardedAndPlusView;
    public final SegmentationControllerView segmentationControllerView;
    public final SegmentationView segmentationView;

    /**
     * Protected so the subclass can write it; getViewState returns it as is, which is null until a
     * state has been stored.
     */
    protected SegmentationEditViewState mViewState;

    protected FragmentSegmentationEditBinding(Object bindingComponent, View root, int localFieldCount,
            OnboardingView onboardingView,
            ProgressBar progressBarMain,
            ProgressBar progressBarPreview,
            RewardedAndPlusView rewardedAndPlusView,
            SegmentationControllerView segmentationControllerView,
            SegmentationView segmentationView) {
        super(bindingComponent, root, localFieldCount);
        this.onboardingView = onboardingView;
        this.progressBarMain = progressBarMain;
        this.progressBarPreview = progressBarPreview;
        this.rewardedAndPlusView = rewardedAndPlusView;
        this.segmentationControllerView = segmentationControllerView;
        this.segmentationView = segmentationView;
    }

    /**
     * The only way the state is meant to be set from outside, since the field itself is protected.
     */
    public abstract void setViewState(SegmentationEditViewState viewState);

    public SegmentationEditViewState getViewState() {
        return mViewState;
    }
}
