/*
 * Finds the three child views of a sketch mode view and attaches itself to the root. Nothing is
 * bound, so executeBindings only clears the dirty flags that invalidateAll set.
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

public class ViewSketchModeBindingImpl extends ViewSketchModeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sketchModeImage, 1);
        sViewsWithIds.put(R.id.primaryView, 2);
        sViewsWithIds.put(R.id.secondaryView, 3);
    }

    @NonNull
    private final FrameLayout mboundView0;

    /**
     * All bits are set at first; invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public ViewSketchModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the picture, the frame and the edit mark, whose slot numbers
        // the constructor's casts rely on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewSketchModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (View) bindings[2],
                (ImageView) bindings[3]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's lookup tag, then stores this binding on the root so it can be found
        // from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True only until the first binding pass clears the 0x1 bit set during construction.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id; there are no variables here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reads and clears the flags under the lock, as the other bindings do; nothing else
            // happens in the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
