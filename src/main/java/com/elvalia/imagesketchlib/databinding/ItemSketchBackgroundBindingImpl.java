/*
 * Shows or hides a background item's selection frame according to its view state. setViewState
 * stores the state, sets bit 0x1 and asks for a rebind, and invalidateAll sets bit 0x2.
 * executeBindings makes the update when either bit is set and the state is non-null.
 */
package com.elvalia.imagesketchlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.R;
import sketchitem.SketchBackgroundItemViewState;

public class ItemSketchBackgroundBindingImpl extends ItemSketchBackgroundBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.selectedView, 2);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * 0x1 means the view state changed and 0x2 means everything; all bits stay set until the
     * constructor narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemSketchBackgroundBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the icon and the selection frame.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemSketchBackgroundBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (View) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's lookup tag and attaches this binding to the root view.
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
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void setViewState(@Nullable SketchBackgroundItemViewState viewState) {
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
        // Flags are read and cleared together under the lock, so a setViewState call made during
        // this pass is kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null viewState leaves the views as they are.
        SketchBackgroundItemViewState viewStateValue = this.mViewState;
        if ((dirtyFlags & 0x3L) != 0 && viewStateValue != null) {
            // INVISIBLE rather than GONE keeps the frame's layout space, so selecting or
            // deselecting does not change the space the frame takes.
            this.selectedView.setVisibility(viewStateValue.isItemSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
