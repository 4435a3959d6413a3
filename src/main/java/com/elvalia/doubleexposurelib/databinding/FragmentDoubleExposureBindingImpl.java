/*
 * Binds the double exposure screen. The constructor maps the layout's ten views into slots, casts
 * them into the base-class fields and requests a full rebind. Each setter stores its value, raises
 * its own bit in mDirtyFlags under the object lock and asks for a rebind. executeBindings then
 * takes and clears the bits in one locked step and recomputes the progress bar's visibility. The
 * bits are 0x1 for the mask state, 0x2 for the save state, 0x4 for the photo state and 0x8 for
 * everything.
 */
package com.elvalia.doubleexposurelib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.doubleexposurelib.R;
import com.elvalia.doubleexposurelib.onboarding.OnboardingGestureView;
import com.elvalia.doubleexposurelib.ui.DoubleExposureState;
import com.elvalia.doubleexposurelib.ui.DoubleExposureView;
import com.elvalia.doubleexposurelib.ui.SaveViewState;
import com.elvalia.doubleexposurelib.ui.SegmentationLoadingViewState;
import com.elvalia.doubleexposurelib.ui.selection.ImageMaskSelectionView;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;

public class FragmentDoubleExposureBindingImpl extends FragmentDoubleExposureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The slot numbers are the indexes cast in the private constructor; changing one without the
     * other binds or casts the wrong view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; slots 1 to 9 come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.cropButton, 2);
        sViewsWithIds.put(R.id.doubleExposureView, 3);
        sViewsWithIds.put(R.id.editMaskButton, 4);
        sViewsWithIds.put(R.id.maskSelectionView, 5);
        sViewsWithIds.put(R.id.onboardingView, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.rewardedAndPlusView, 8);
        sViewsWithIds.put(R.id.saveButton, 9);
    }

    /**
     * The ConstraintLayout root in slot 0; the base class has no public field for it.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentDoubleExposureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root and the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentDoubleExposureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (DoubleExposureView) bindings[3],
                (TextView) bindings[4],
                (ImageMaskSelectionView) bindings[5],
                (OnboardingGestureView) bindings[6],
                (ProgressBar) bindings[7],
                (RewardedAndPlusView) bindings[8],
                (TextView) bindings[9]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 stands for every value at once, so the next executeBindings recomputes the
            // progress bar even if no setter has run.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setMaskState(@Nullable SegmentationLoadingViewState maskState) {
        this.mMaskState = maskState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setSaveViewState(@Nullable SaveViewState saveViewState) {
        this.mSaveViewState = saveViewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewState(@Nullable DoubleExposureState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags in one locked step means a setter that runs during this
        // pass sets a fresh bit for the next rebind, and that change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The visibility is recomputed only when a bit of 0xB is set, that is 0x1, 0x2 or 0x8; a
        // setViewState call alone (0x4) leaves the progress bar as it is.
        SegmentationLoadingViewState maskState = mMaskState;
        SaveViewState saveViewState = mSaveViewState;
        // The progress bar shows while the person is segmented or the result is being saved.
        if ((dirtyFlags & 0xBL) != 0) {
            // Example: a null mask state and a save state whose result resource is set but has no
            // result yet give loading = true and VISIBLE; with both states null, loading is false
            // and the bar is GONE.
            boolean loading = (maskState != null && maskState.isLoading())
                    || (saveViewState != null && saveViewState.getResultResource() != null && !saveViewState.hasResult());
            this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
