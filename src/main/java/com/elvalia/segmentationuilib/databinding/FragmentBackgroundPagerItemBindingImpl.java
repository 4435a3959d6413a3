/*
 * Binds fragment_background_pager_item, whose root frame holds one RecyclerView and no variables.
 * The public constructor collects views into two slots via mapBindings. The private one casts
 * them, clears the root's layout tag, records the binding on the root and invalidates, so one pass
 * of executeBindings runs. That pass only clears the dirty flags.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.segmentationuilib.R;
import databinding.FragmentBackgroundPagerItemBinding;

/**
 * Slot 0 is the tagged root, the other slots come from the ids.
 */
public class FragmentBackgroundPagerItemBindingImpl extends FragmentBackgroundPagerItemBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot 1 is the RecyclerView passed to the superclass; slot 0 is reserved for the root.
        viewIds.put(R.id.recyclerView, 1);
    }

    private final FrameLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings.
     */
    public long mDirtyFlags = -1L;

    public FragmentBackgroundPagerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private FragmentBackgroundPagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.mboundView0 = (FrameLayout) bindings[0];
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
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
