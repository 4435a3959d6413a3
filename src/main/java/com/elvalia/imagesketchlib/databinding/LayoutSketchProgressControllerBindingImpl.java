/*
 * Finds the tab row and slider of the progress controller layout and attaches itself to the root
 * view. It has no variables and binds nothing: its dirty flags exist only so that the binding
 * framework's pending-binding checks and rebind requests have something to clear.
 */
package com.elvalia.imagesketchlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.R;
import com.elvalia.imagesketchlib.slider.StartPointSlider;
import com.google.android.material.tabs.TabLayout;

public class LayoutSketchProgressControllerBindingImpl extends LayoutSketchProgressControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.sliderProgress, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * All bits are set at first; invalidateAll narrows it to the single everything bit, 0x1.
     */
    private long mDirtyFlags = -1L;

    public LayoutSketchProgressControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, the tab row and the slider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutSketchProgressControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TabLayout) bindings[1],
                (StartPointSlider) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's lookup tag and stores this binding on the root so it can be found from
        // the view.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since no variables exist here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, so hasPendingBindings turns false after the first pass; there are
        // no view updates to make.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
