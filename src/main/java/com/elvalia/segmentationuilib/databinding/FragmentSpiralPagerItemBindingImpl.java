/*
 * Binds fragment_spiral_pager_item, a root frame around one RecyclerView with no variables.
 * mapBindings fills two slots, and the private constructor casts slot 1 to the RecyclerView for
 * the superclass. It then clears the root's layout tag, records the binding on the root and calls
 * invalidateAll. The resulting pass of executeBindings only resets the dirty flags.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import bindings.FragmentSpiralPagerItemBinding;
import com.elvalia.segmentationuilib.R;

/**
 * Slot 0 is the tagged root, the other slots come from the ids.
 */
public class FragmentSpiralPagerItemBindingImpl extends FragmentSpiralPagerItemBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.itemsRecyclerView, 1);
    }

    private final FrameLayout mboundView0;

    public long mDirtyFlags = -1L;

    public FragmentSpiralPagerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Two slots: the root in 0 and itemsRecyclerView in 1, as set in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private FragmentSpiralPagerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0 and requests a rebind, so hasPendingBindings stays true until that pass runs.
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
        // The layout declares no variables, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
