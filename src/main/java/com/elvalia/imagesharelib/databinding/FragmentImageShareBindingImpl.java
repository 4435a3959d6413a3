/*
 * Builds the share screen binding. The constructor walks the inflated root once, finds views
 * through the id table, casts them to their field types and hands them to the base class. With no
 * variables or expressions, a rebind pass only resets the dirty flags, and setVariable and
 * onFieldChange always return false.
 */
package com.elvalia.imagesharelib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagesharelib.R;

public class FragmentImageShareBindingImpl extends FragmentImageShareBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; slots 1 to 5 come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonBack, 1);
        sViewsWithIds.put(R.id.buttonHome, 2);
        sViewsWithIds.put(R.id.buttonShare, 3);
        sViewsWithIds.put(R.id.imageViewPreview, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings is true until the first executeBindings
     * pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentImageShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: the root plus five views with ids. The casts below throw
        // ClassCastException if a view type in the layout changes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentImageShareBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (AppCompatImageView) bindings[4],
                (ProgressBar) bindings[5]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the layout tag once mapping is done; setRootTag then attaches this binding to the
        // root so it can be found later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards the flags against concurrent invalidate, check and execute calls.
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

    @Override
    protected void executeBindings() {
        // No expressions in this layout: a pass only clears the flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
