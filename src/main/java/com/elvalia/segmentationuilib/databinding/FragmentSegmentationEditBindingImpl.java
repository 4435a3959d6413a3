/*
 * Binds fragment_segmentation_edit: six child views by id plus a view state that drives three
 * visibilities. setViewState stores the state, marks bit 0 dirty and requests a rebind.
 * executeBindings then clears the flags and pushes the state's visibilities to the controller view
 * and both progress bars. The constructor calls invalidateAll, so a pass runs even before any
 * state is set, and with no state that pass changes nothing.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.SegmentationEditViewState;
import com.elvalia.segmentationuilib.SegmentationView;
import com.elvalia.segmentationuilib.util.onboarding.OnboardingView;
import com.elvalia.segmentationuilib.views.main.SegmentationControllerView;
import databinding.FragmentSegmentationEditBinding;

/**
 * Slot 0 is the tagged root, the other slots come from the ids.
 */
public class FragmentSegmentationEditBindingImpl extends FragmentSegmentationEditBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.onboardingView, 1);
        viewIds.put(R.id.progressBarMain, 2);
        viewIds.put(R.id.progressBarPreview, 3);
        viewIds.put(R.id.rewardedAndPlusView, 4);
        viewIds.put(R.id.segmentationControllerView, 5);
        viewIds.put(R.id.segmentationView, 6);
    }

    private final FrameLayout mboundView0;

    public long mDirtyFlags = -1L;

    public FragmentSegmentationEditBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 for the root frame, 1 to 6 from the ids in viewIds, in the order the
        // superclass constructor takes them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    private FragmentSegmentationEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (OnboardingView) bindings[1], (ProgressBar) bindings[2], (ProgressBar) bindings[3], (RewardedAndPlusView) bindings[4], (SegmentationControllerView) bindings[5], (SegmentationView) bindings[6]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewState(SegmentationEditViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            // Only bit 0 is used; setting it marks the new state for the next pass.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a state set during this pass marks a new pass
        // instead of being lost.
        SegmentationEditViewState viewState = mViewState;
        if (viewState != null) {
            // For example a state with segUiVisible false and previewLoading true makes the
            // controller INVISIBLE, progressBarMain VISIBLE and progressBarPreview VISIBLE.
            segmentationControllerView.setVisibility(viewState.getSegUiVisibility());
            progressBarMain.setVisibility(viewState.getMainLoadingVisibility());
            progressBarPreview.setVisibility(viewState.getPreviewLoadingVisibility());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0b1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id; the view state reaches this binding only through
        // setViewState.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
