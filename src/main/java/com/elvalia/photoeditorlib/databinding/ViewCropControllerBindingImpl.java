/*
 * Concrete crop controller binding. The static id table tells mapBindings which array slot each
 * view lands in, the constructor passes those slots to the base class, and a dirty-flag word,
 * guarded by this binding's own lock, records that a rebind is due. Because the layout binds no
 * data, each scheduled pass does nothing beyond resetting that word.
 */
package com.elvalia.photoeditorlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalia.photoeditorlib.R;

public class ViewCropControllerBindingImpl extends ViewCropControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings[] indices cast in the private constructor; a
        // view landing in the wrong slot fails its TextView cast.
        sViewsWithIds.put(R.id.cropButton, 1);
        sViewsWithIds.put(R.id.flipButton, 2);
        sViewsWithIds.put(R.id.rotateButton, 3);
        sViewsWithIds.put(R.id.transformButton, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public ViewCropControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at index 0 plus the four button ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewCropControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's plain layout tag is only needed for mapping, so it is cleared here, and
        // setRootTag then attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing the initial -1 (every bit set) with the single
            // invalidate bit; requestRebind runs outside the lock.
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
        // The layout is bound through the typed setters only.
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
            // The word is read and zeroed under the same lock that invalidateAll uses, so a
            // request arriving mid-pass leaves a non-zero word and gets its own pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No expressions in this layout: a pass only clears the flags.
    }
}
