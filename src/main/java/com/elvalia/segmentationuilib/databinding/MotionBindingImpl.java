/*
 * Binds layout_motion: a root LinearLayout holding apply and cancel ImageViews and alpha and
 * density SeekBars. mapBindings fills five slots, and the private constructor casts slots 1 to 4
 * for the superclass. It then clears the root's layout tag, records the binding on the root and
 * calls invalidateAll. executeBindings only resets the flags.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.segmentationuilib.R;

import databinding.MotionBinding;

/**
 * The layout has no variables; slot 0 is the tagged root, slots 1 to 4 come from the ids.
 */
public class MotionBindingImpl extends MotionBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.imageViewApply, 1);
        viewIds.put(R.id.imageViewCancel, 2);
        viewIds.put(R.id.seekBarAlpha, 3);
        viewIds.put(R.id.seekBarDensity, 4);
    }

    private final LinearLayout mboundView0;

    public long mDirtyFlags = -1L;

    public MotionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root in 0 and four ids in 1 to 4; the count must cover the highest slot
        // in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIds));
    }

    private MotionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2],
                (SeekBar) bindings[3], (SeekBar) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The layout tag on the root has been matched by the mapper before construction and is
        // cleared here.
        this.mboundView0.setTag(null);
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
        // Nothing is observed, since the superclass gets 0 local fields, so a change is never
        // handled.
        return false;
    }
}
