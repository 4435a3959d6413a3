/*
 * Concrete bottom bar binding. Two dirty bits share one lock-guarded word: 0x1 is set by
 * setViewState and 0x2 by invalidateAll. executeBindings swaps the word to zero and, when either
 * bit was set, hands the tab layout and the current state to populateTabs. Because the constructor
 * calls invalidateAll, the first pass populates the tabs even before a state is set.
 */
package com.elvalia.photoeditorlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.RelativeLayout;
import com.elvalia.photoeditorlib.main.ActionTabsKtKt;
import com.elvalia.photoeditorlib.main.BottomViewState;
import com.elvalia.photoeditorlib.main.view.CropControllerView;
import com.elvalia.photoeditorlib.main.view.EffectControllerView;
import com.google.android.material.tabs.TabLayout;

import com.elvalia.photoeditorlib.R;

public class ViewMainBottomBindingImpl extends ViewMainBottomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // The slot order has to match the casts in the private constructor: 1 CropControllerView,
        // 2 EffectControllerView, 3 TabLayout.
        sViewsWithIds.put(R.id.cropControllerView, 1);
        sViewsWithIds.put(R.id.effectControllerView, 2);
        sViewsWithIds.put(R.id.tabLayout, 3);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ViewMainBottomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root and three id-carrying views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewMainBottomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (CropControllerView) bindings[1],
                (EffectControllerView) bindings[2],
                (TabLayout) bindings[3]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The layout tag is cleared once the views are mapped; setRootTag then records this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the invalidate-all bit, kept apart from the 0x1 variable bit so both fall
            // inside the 0x3 mask.
            mDirtyFlags = 0x2L;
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
        // The layout is bound through the typed setters only.
        return false;
    }

    @Override
    public void setViewState(@Nullable BottomViewState viewState) {
        // The field is written before the flag, so the pass scheduled by requestRebind reads the
        // new value.
        this.mViewState = viewState;
        synchronized (this) {
            // ORed in so that an invalidate bit already pending survives.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so populateTabs gets a single value even if setViewState runs
        // during the pass.
        BottomViewState viewState = mViewState;
        // For example, setViewState alone gives 0x1 and invalidateAll alone gives 0x2; both give
        // 0x3 and populateTabs still runs only once. A word of 0 skips the call.
        if ((dirtyFlags & 0x3L) != 0) {
            // The tab layout is filled from the configured actions.
            ActionTabsKtKt.populateTabs(this.tabLayout, viewState);
        }
    }
}
