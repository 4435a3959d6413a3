/*
 * Connects the mask editor's layout to its three state objects. The constructor collects the views
 * through mapBindings, clears their tags and marks everything dirty. Each setter stores its state,
 * sets one dirty bit and requests a rebind. executeBindings later takes the accumulated bits under
 * the lock and updates only the views whose state changed. The 0x8 bit from invalidateAll makes
 * the first pass run every block; blocks whose state is still null leave their views as they are,
 * except the save block, which hides the overlay and enables saving.
 */
package com.elvalia.maskeditlib.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.eraser.EraserUndoRedoViewState;
import app.eraser.EraserViewState;
import app.eraser.MaskEditFragmentSaveState;
import com.elvalia.maskeditlib.R;
import com.elvalia.maskeditlib.ui.view.MaskEditView;

public class FragmentMaskEditBindingImpl extends FragmentMaskEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 are the tagged views with bindings; slots 7 to 9 come from their ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancelButton, 7);
        sViewsWithIds.put(R.id.maskEditView, 8);
        sViewsWithIds.put(R.id.seekBarBrush, 9);
    }

    @NonNull
    private final ConstraintLayout mboundView0;

    // Dirty bits: 0x1 saveState, 0x2 viewState, 0x4 undoRedoViewState, 0x8 full rebind.
    private long mDirtyFlags = -1L;

    public FragmentMaskEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: the root, six tagged views and three id-only views, matching the
        // indexes read in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentMaskEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the parameter order; for example cancelButton is slot 7 but the
        // first view argument. The 0 observed fields is why onFieldChange never has anything to
        // handle.
        super(bindingComponent, root, 0,
                (TextView) bindings[7],
                (TextView) bindings[4],
                (FrameLayout) bindings[6],
                (MaskEditView) bindings[8],
                (TextView) bindings[5],
                (TextView) bindings[2],
                (TextView) bindings[3],
                (SeekBar) bindings[9],
                (TextView) bindings[1]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.undoButton.setTag(null);
        this.redoButton.setTag(null);
        this.saveButton.setTag(null);
        this.clearButton.setTag(null);
        this.paintButton.setTag(null);
        this.layoutSaveProgress.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR, is used because any earlier bits are covered by 0x8, which every
            // block in executeBindings tests.
            mDirtyFlags = 0x8L;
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
    public void setSaveState(@Nullable MaskEditFragmentSaveState saveState) {
        this.mSaveState = saveState;
        synchronized (this) {
            // OR keeps bits from other setters that have not been bound yet; for example 0x2 then
            // 0x1 gives 0x3, and both blocks run.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setViewState(@Nullable EraserViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setUndoRedoViewState(@Nullable EraserUndoRedoViewState undoRedoViewState) {
        this.mUndoRedoViewState = undoRedoViewState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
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
        // The flags are read and cleared together under the lock, so a setter running during the
        // bindings sets a new bit and requests another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Context context = getRoot().getContext();
        MaskEditFragmentSaveState saveState = mSaveState;
        EraserViewState viewState = mViewState;
        EraserUndoRedoViewState undoRedoViewState = mUndoRedoViewState;

        // While a save runs, the overlay shows and swallows touches, and apply is disabled.
        if ((dirtyFlags & 0x9L) != 0) {
            // 0x9 covers saveState and a full rebind; a null saveState counts as not started,
            // which hides the overlay and enables the save button.
            boolean isStarted = saveState != null && saveState.isStarted();
            this.layoutSaveProgress.setVisibility(isStarted ? View.VISIBLE : View.GONE);
            this.saveButton.setEnabled(!isStarted);
        }
        // 0xa is viewState or a full rebind; with a null viewState the brush buttons keep their
        // previous colours.
        if ((dirtyFlags & 0xaL) != 0 && viewState != null) {
            this.clearButton.setTextColor(viewState.getClearColor(context));
            this.paintButton.setTextColor(viewState.getPaintColor(context));
        }
        // 0xc is undoRedoViewState or a full rebind. For example, after only setUndoRedoViewState
        // the flags are 0x4, so 0x4 & 0x9 and 0x4 & 0xa are 0 and only this block runs.
        if ((dirtyFlags & 0xcL) != 0 && undoRedoViewState != null) {
            this.undoButton.setTextColor(undoRedoViewState.getUndoColor(context));
            this.undoButton.setEnabled(undoRedoViewState.canUndo());
            this.redoButton.setTextColor(undoRedoViewState.getRedoColor(context));
            this.redoButton.setEnabled(undoRedoViewState.canRedo());
        }
    }
}
