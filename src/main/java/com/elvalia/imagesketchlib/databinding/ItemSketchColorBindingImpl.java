/*
 * Applies a colour item's view state to its swatch and selection frame. setViewState stores the
 * state, sets dirty bit 0x1 and requests a rebind. executeBindings, run later by the binding
 * framework, acts when 0x1 or the invalidate-all bit 0x2 is set and the state is non-null.
 */
package com.elvalia.imagesketchlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.R;
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState;
import com.elvalia.imagesketchlib.colorview.SketchColorView;

public class ItemSketchColorBindingImpl extends ItemSketchColorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.colorView, 1);
        sViewsWithIds.put(R.id.selectedView, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemSketchColorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root, swatch and selection frame; the constructor's casts rely on the slot
        // numbers in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSketchColorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (SketchColorView) bindings[1],
                (View) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's lookup tag, then attaches this binding to the root so that later
        // lookups from the view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings pass, and again after any
        // setViewState.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setViewState(@Nullable SketchColorItemViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null viewState leaves the views as they are.
        SketchColorItemViewState viewStateValue = this.mViewState;
        if ((dirtyFlags & 0x3L) != 0 && viewStateValue != null) {
            // The swatch gets the whole state object and reads its colours itself, and the frame
            // is made INVISIBLE, not GONE, so it keeps its space. Example: after setViewState the
            // flags are 0x1, and 0x1 & 0x3 is 1, so both lines run.
            this.colorView.setPaints(viewStateValue);
            this.selectedView.setVisibility(viewStateValue.isItemSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
