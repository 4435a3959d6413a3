/*
 * Binds the sketch edit panel: it finds the panel's five views and mirrors the brush event onto
 * the selected state of the paint and clear buttons. setEvent stores the event, sets dirty bit 0x1
 * and requests a rebind, and invalidateAll sets 0x2. executeBindings clears the flags under the
 * lock and updates both buttons when either bit is set and an event is present.
 */
package com.elvalia.imagesketchlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.imagesketchlib.R;
import com.elvalia.imagesketchlib.editview.BrushTypeEvent;
import com.elvalia.imagesketchlib.progresscontroller.ProgressControllerLayout;

public class SketchEditBindingImpl extends SketchEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the views follow in their order in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.progressController, 2);
        sViewsWithIds.put(R.id.paintButton, 3);
        sViewsWithIds.put(R.id.clearButton, 4);
        sViewsWithIds.put(R.id.applyButton, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * 0x1 means the event changed and 0x2 means everything; every bit stays set until the
     * constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public SketchEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root and the five views, in the order sViewsWithIds gives them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SketchEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1],
                (ProgressControllerLayout) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (ImageView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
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
        // Returns false for every id, so the event reaches this binding only through setEvent.
        return false;
    }

    @Override
    public void setEvent(@Nullable BrushTypeEvent event) {
        this.mEvent = event;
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
        // A null event leaves the views as they are.
        BrushTypeEvent eventValue = this.mEvent;
        // Both buttons are set from the same event in one pass, so each pass reflects a single
        // event. Example: setEvent leaves the flags at 0x1, and 0x1 & 0x3 is 1, so both lines run.
        // A null event skips this step and leaves the previous selection on screen.
        if ((dirtyFlags & 0x3L) != 0 && eventValue != null) {
            this.paintButton.setSelected(eventValue.isPaintSelected());
            this.clearButton.setSelected(eventValue.isClearSelected());
        }
    }
}
