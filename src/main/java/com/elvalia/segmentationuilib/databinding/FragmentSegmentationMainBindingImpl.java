/*
 * Binds fragment_segmentation_main, whose only mapped view is the root. The constructor collects
 * one slot and hands it to the superclass as the container. It then clears the container's layout
 * tag, records the binding on the root and invalidates once. executeBindings only clears the dirty
 * flags.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The layout has no variables; slot 0 is the root container.
 */
public class FragmentSegmentationMainBindingImpl extends FragmentSegmentationMainBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because no child view is looked up by id; mapBindings fills slot 0 with the root alone.
     */
    public static final SparseIntArray viewIds = null;

    public long mDirtyFlags = -1L;

    public FragmentSegmentationMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIds));
    }

    private FragmentSegmentationMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        // The container is the root, so it is this view whose layout tag is cleared.
        this.rootSegmentationMainContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
