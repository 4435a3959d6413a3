/*
 * Concrete pop-art fragment binding. mapBindings fills eight slots, the root plus seven ids, and
 * the constructor casts them up to the base class. One lock-guarded word holds three dirty bits:
 * 0x1 for the view model, 0x2 for the save state and 0x4 for invalidateAll. Each pass swaps the
 * word to zero and, if any bit was set, recomputes the progress bar's visibility from both states.
 */
package com.elvalia.popartlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.popartlib.R;
import com.elvalia.popartlib.ui.PopArtSaveViewState;
import com.elvalia.popartlib.ui.HdrLoadingViewState;
import com.elvalia.popartlib.ui.view.CysaTixView;
import com.elvalia.popartlib.ui.view.FilterSelectionView;

public class FragmentPopArtBindingImpl extends FragmentPopArtBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; slots 1 to 7 come from the ids.
        sViewsWithIds = new SparseIntArray();
        // Each slot number must match the bindings[] index and cast used in the private
        // constructor; for example, slot 5 is cast to SeekBar.
        sViewsWithIds.put(R.id.applyImageButton, 1);
        sViewsWithIds.put(R.id.cancelImageButton, 2);
        sViewsWithIds.put(R.id.cysaTixView, 3);
        sViewsWithIds.put(R.id.filterSelectionView, 4);
        sViewsWithIds.put(R.id.lodSeekBar, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
        sViewsWithIds.put(R.id.saveImageButton, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentPopArtBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0 plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentPopArtBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (CysaTixView) bindings[3],
                (FilterSelectionView) bindings[4],
                (SeekBar) bindings[5],
                (ProgressBar) bindings[6],
                (TextView) bindings[7]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The layout tag has been used for mapping, so it is cleared before setRootTag stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 sits above the two variable bits, so the 0x7 mask in executeBindings covers all
            // three.
            mDirtyFlags = 0x4L;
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
    public void setViewModel(@Nullable HdrLoadingViewState viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // ORed in so that a pending save-state or invalidate bit is kept.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setSaveViewState(@Nullable PopArtSaveViewState saveViewState) {
        this.mSaveViewState = saveViewState;
        synchronized (this) {
            // Bit 0x2 for the save state leaves 0x1 to the view model; either one alone triggers
            // the visibility update.
            mDirtyFlags |= 0x2L;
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
        synchronized (this) {
            // Swapped under the lock, so a setter called during the pass marks a new bit and
            // schedules another pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HdrLoadingViewState viewModel = mViewModel;
        PopArtSaveViewState saveViewState = mSaveViewState;
        // The progress bar shows while the mask loads or the result is being saved.
        if ((dirtyFlags & 0x7L) != 0) {
            // A null state counts as not loading; for example, a null view model and a loading
            // save state give true, while two null states give false.
            boolean loading = (viewModel != null && viewModel.isLoading())
                    || (saveViewState != null && saveViewState.isLoading());
            // GONE rather than INVISIBLE, so the bar takes no space when hidden.
            this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
