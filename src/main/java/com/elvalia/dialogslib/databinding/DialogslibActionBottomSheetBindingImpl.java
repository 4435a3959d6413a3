/*
 * Builds the bottom sheet binding from an inflated root. The view tree is walked once into a
 * six-slot array, each slot is cast into its base-class field, and the binding is then marked
 * dirty. It declares no variables and observes no fields, so a rebind only clears the dirty flag.
 */
package com.elvalia.dialogslib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.dialogslib.R;

public class DialogslibActionBottomSheetBindingImpl extends DialogslibActionBottomSheetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the array handed to the private constructor; these numbers
     * must equal the indexes cast there.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; slots 1 to 5 come from their ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvSubTitle, 2);
        sViewsWithIds.put(R.id.nativeAdContainer, 3);
        sViewsWithIds.put(R.id.actionBtnPrimary, 4);
        sViewsWithIds.put(R.id.actionBtnSecondary, 5);
    }

    /**
     * Starts at -1, so the binding reads as pending even before invalidateAll sets its own bit.
     */
    private long mDirtyFlags = -1L;

    public DialogslibActionBottomSheetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogslibActionBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Button) bindings[4],
                (Button) bindings[5],
                (LinearLayout) bindings[0],
                (FrameLayout) bindings[3],
                (TextView) bindings[2],
                (TextView) bindings[1]);
        // The root's layout tag is cleared once the views are mapped, then setRootTag ties this
        // binding to the root.
        this.actionBottomSheet.setTag(null);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets no view values and only resets the flags, so hasPendingBindings turns false after a
     * rebind.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
