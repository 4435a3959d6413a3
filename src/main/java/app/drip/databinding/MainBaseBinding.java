/*
 * Base for the main editor screen binding: it keeps final references to the screen's controller,
 * overlay, onboarding, rewarded and icon views, all supplied by a subclass constructor. It also
 * has two variable fields, an EditorViewModel and a SegmentationLoadingViewState, that the
 * subclass setters fill.
 */
package app.drip.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagedriplib.DripOverlayView;
import com.elvalia.imagedriplib.EditorViewModel;
import com.elvalia.imagedriplib.SegmentationLoadingViewState;
import com.elvalia.portraitlib.util.onboarding.OnboardingGestureView;
import com.elvalia.imagedriplib.view.main.DripControllerView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

public abstract class MainBaseBinding extends ViewDataBinding {

    /**
     * This is separate from the bound root view passed as _root; it holds whichever RelativeLayout
     * the subclass hands in.
     */
    public final RelativeLayout root;
    public final DripControllerView controllerView;
    public final AppCompatImageView cancelIcon;
    public final AppCompatImageView applyIcon;
    public final AppCompatImageView closeIcon;
    public final LinearLayout cancelApplyHolder;
    public final OnboardingGestureView gestureView;
    public final DripOverlayView overlayCutout;
    public final RelativeLayout overlayCutoutContainer;
    public final RewardedAndPlusView rewardedLayout;
    /**
     * Written by setDripState; in MainBinding its visibility feeds the close icon.
     */
    public EditorViewModel mDripState;
    /**
     * Written by setBackgroundState; in MainBinding its visibility feeds both the close icon and
     * the cancel/apply holder.
     */
    public SegmentationLoadingViewState mBackgroundState;

    public MainBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout root
        , DripControllerView controllerView
        , AppCompatImageView cancelIcon
        , AppCompatImageView applyIcon
        , AppCompatImageView closeIcon
        , LinearLayout cancelApplyHolder
        , OnboardingGestureView gestureView
        , DripOverlayView overlayCutout
        , RelativeLayout overlayCutoutContainer
        , RewardedAndPlusView rewardedLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.controllerView = controllerView;
        this.cancelIcon = cancelIcon;
        this.applyIcon = applyIcon;
        this.closeIcon = closeIcon;
        this.cancelApplyHolder = cancelApplyHolder;
        this.gestureView = gestureView;
        this.overlayCutout = overlayCutout;
        this.overlayCutoutContainer = overlayCutoutContainer;
        this.rewardedLayout = rewardedLayout;
    }

    public abstract void setDripState(EditorViewModel dripState);

    public abstract void setBackgroundState(SegmentationLoadingViewState backgroundState);
}
