/*
 * Binds layout_spiral_selection: a root LinearLayout with seven views found by id and no
 * variables. The seven are four ImageViews, a frame, a tab layout and a view pager. The public
 * constructor maps eight slots, and the private one casts slots 1 to 7 in the superclass's
 * parameter order. It then clears the root's layout tag, records the binding on the root and
 * invalidates so one pass runs. executeBindings has nothing to bind and only clears the dirty
 * flags.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import bindings.ImageSpiralSelectionBinding;
import com.elvalia.segmentationuilib.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Slot 0 is the tagged root, the other slots come from the ids.
 */
public class ImageSpiralSelectionBindingImpl extends ImageSpiralSelectionBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Slot numbers follow the order of the cast list in the private constructor; changing one
        // needs the matching cast moved, or a ClassCastException follows.
        viewIds.put(R.id.adjustmentButton, 1);
        viewIds.put(R.id.adjustmentHolder, 2);
        viewIds.put(R.id.applyButton, 3);
        viewIds.put(R.id.cancelButton, 4);
        viewIds.put(R.id.maskEditButton, 5);
        viewIds.put(R.id.tabLayout, 6);
        viewIds.put(R.id.viewPager, 7);
    }

    private final LinearLayout mboundView0;

    /**
     * Set to all ones so the binding reports pending work until its first pass.
     */
    public long mDirtyFlags = -1L;

    public ImageSpiralSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIds));
    }

    private ImageSpiralSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (FrameLayout) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (TabLayout) bindings[6], (ViewPager) bindings[7]);
        this.mboundView0 = (LinearLayout) bindings[0];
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
        return false;
    }
}
