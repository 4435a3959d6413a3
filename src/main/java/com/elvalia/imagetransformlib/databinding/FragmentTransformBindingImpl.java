/*
 * Concrete binding of fragment_transform. The constructor maps nine slots, casts them into the
 * base class fields and schedules a first bind. setViewState marks a dirty bit and requests
 * another bind. executeBindings copies and clears the dirty bits under the lock, then tints the
 * horizontal, vertical and rotate buttons from the current viewState.
 */
package com.elvalia.imagetransformlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.TextViewCompat;
import app.transform2.ImageTransformViewState;
import com.elvalia.imagetransformlib.ui.view.AngleTextView;
import com.elvalia.imagetransformlib.ui.view.AngleView;
import com.elvalia.imagetransformlib.ui.view.TransformView;

import com.elvalia.imagetransformlib.R;

public class FragmentTransformBindingImpl extends FragmentTransformBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.angleTextView, 1);
        sViewsWithIds.put(R.id.angleView, 2);
        sViewsWithIds.put(R.id.closeButton, 3);
        sViewsWithIds.put(R.id.doneButton, 4);
        sViewsWithIds.put(R.id.horizontalButton, 5);
        sViewsWithIds.put(R.id.rotateButton, 6);
        sViewsWithIds.put(R.id.transformView, 7);
        sViewsWithIds.put(R.id.verticalButton, 8);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentTransformBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus the eight ids of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentTransformBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must match the numbers in sViewsWithIds, or a cast fails at runtime.
        super(bindingComponent, root, 0,
                (AngleTextView) bindings[1],
                (AngleView) bindings[2],
                (AppCompatImageView) bindings[3],
                (AppCompatImageView) bindings[4],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TransformView) bindings[7],
                (TextView) bindings[8]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared after mapping, and setRootTag links the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means rebind everything and bit 0x1 means viewState changed; executeBindings
            // tests both through the mask 0x3. Right after construction only 0x2 is set, so while
            // viewState is still null nothing is tinted.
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
        // The layout is bound through the typed setters only.
        return false;
    }

    @Override
    public void setViewState(@Nullable ImageTransformViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            // The OR keeps a pending 0x2, so both bits can be set at once (0x3) before one pass
            // clears them.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared inside the lock. A setViewState call during this
            // pass then sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses the same state.
        ImageTransformViewState viewState = mViewState;
        // A null viewState leaves the buttons' colours as they were.
        if ((dirtyFlags & 0x3L) != 0 && viewState != null) {
            // The selected correction's text and icon take the selected tint, the others the
            // unselected one.
            Context context = getRoot().getContext();
            this.horizontalButton.setTextColor(viewState.getHorizontalColor(context));
            TextViewCompat.setCompoundDrawableTintList(this.horizontalButton,
                    ColorStateList.valueOf(viewState.getHorizontalIconColor(context)));
            this.verticalButton.setTextColor(viewState.getVerticalColor(context));
            TextViewCompat.setCompoundDrawableTintList(this.verticalButton,
                    ColorStateList.valueOf(viewState.getVerticalIconColor(context)));
            this.rotateButton.setTextColor(viewState.getRotateColor(context));
            TextViewCompat.setCompoundDrawableTintList(this.rotateButton,
                    ColorStateList.valueOf(viewState.getRotateIconColor(context)));
        }
    }
}
