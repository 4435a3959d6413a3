/*
 * Binds view_segmentation_controller: a root FrameLayout holding five custom views found by id and
 * no variables. Two of the views are for backgrounds, one for motion and two for spirals. The
 * public constructor maps six slots, and the private one casts slots 1 to 5 for the superclass. It
 * then clears the root's layout tag, records the binding on the root and invalidates so one pass
 * runs, which only clears the dirty flags. The module's mapper builds this class only when the
 * root tag is layout/view_segmentation_controller_0.
 */
package com.elvalia.segmentationuilib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.segmentationuilib.R;
import com.elvalia.segmentationuilib.views.background.adjustment.ImageBackgroundAdjustmentView;
import com.elvalia.segmentationuilib.views.background.selection.ImageBackgroundSelectionView;
import com.elvalia.segmentationuilib.views.motion.ImageMotionControllerView;
import com.elvalia.segmentationuilib.views.spiral.adjustment.ImageSpiralAdjustmentView;
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView;
import databinding.ViewSegmentationControllerBinding;

/**
 * Slot 0 is the tagged root, the other slots come from the ids.
 */
public class ViewSegmentationControllerBindingImpl extends ViewSegmentationControllerBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        // Each slot here is cast to the view class in the same position of the private
        // constructor's argument list.
        viewIds.put(R.id.imageBackgroundAdjustmentView, 1);
        viewIds.put(R.id.imageBackgroundSelectionView, 2);
        viewIds.put(R.id.imageMotionControllerView, 3);
        viewIds.put(R.id.imageSpiralAdjustmentView, 4);
        viewIds.put(R.id.imageSpiralSelectionView, 5);
    }

    private final FrameLayout mboundView0;

    public long mDirtyFlags = -1L;

    public ViewSegmentationControllerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root in 0 plus the five mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private ViewSegmentationControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageBackgroundAdjustmentView) bindings[1], (ImageBackgroundSelectionView) bindings[2], (ImageMotionControllerView) bindings[3], (ImageSpiralAdjustmentView) bindings[4], (ImageSpiralSelectionView) bindings[5]);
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
            // True from construction until the first executeBindings, since the flags start as all
            // ones.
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
