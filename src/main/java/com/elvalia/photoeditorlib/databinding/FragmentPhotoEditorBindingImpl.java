/*
 * Applies the three editor states to the screen's views through a dirty-bit scheme. Each setter
 * stores its state, sets its own bit and asks for a rebind. executeBindings later takes and clears
 * the bits under the lock and updates only the views those bits cover. Undo and redo follow the
 * history state, the progress bar follows the bottom and save states together, and the save button
 * follows the save state.
 */
package com.elvalia.photoeditorlib.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import com.elvalia.photoeditorlib.main.HistoryViewState;
import com.elvalia.photoeditorlib.main.PhotoEditorBottomState;
import com.elvalia.photoeditorlib.main.PhotoEditorSaveViewState;
import com.elvalia.photoeditorlib.main.view.MainBottomView;

import com.elvalia.photoeditorlib.R;

public class FragmentPhotoEditorBindingImpl extends FragmentPhotoEditorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the casts in the private constructor; mapBindings is told
        // there are 9 slots, 0 through 8.
        sViewsWithIds.put(R.id.bottomViewMain, 1);
        sViewsWithIds.put(R.id.imageViewBack, 2);
        sViewsWithIds.put(R.id.imageViewPhoto, 3);
        sViewsWithIds.put(R.id.imageViewRedo, 4);
        sViewsWithIds.put(R.id.imageViewSave, 5);
        sViewsWithIds.put(R.id.imageViewUndo, 6);
        sViewsWithIds.put(R.id.layoutTopBar, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * The bits are 0x1 for the history state, 0x2 for the bottom state, 0x4 for the save state and
     * 0x8 for everything. After construction they are read and written only inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public FragmentPhotoEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentPhotoEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (MainBottomView) bindings[1],
                (AppCompatImageView) bindings[2],
                (AppCompatImageView) bindings[3],
                (AppCompatImageView) bindings[4],
                (AppCompatImageView) bindings[5],
                (AppCompatImageView) bindings[6],
                (RelativeLayout) bindings[7],
                (ProgressBar) bindings[8]);
        // The root's layout tag is cleared once the views are mapped, and setRootTag then ties the
        // root to this binding. invalidateAll makes the first pass bind every view even before any
        // state is set.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 0x8 replaces any pending bits, which is enough because 0x8 falls inside both
            // masks that executeBindings tests.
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
        // The layout is bound through the typed setters only.
        return false;
    }

    @Override
    public void setHistoryViewState(@Nullable HistoryViewState historyViewState) {
        this.mHistoryViewState = historyViewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setViewState(@Nullable PhotoEditorBottomState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setSaveViewState(@Nullable PhotoEditorSaveViewState saveViewState) {
        this.mSaveViewState = saveViewState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    /**
     * States are not observed, so a change inside a state object shows only after its setter is
     * called again.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means a setter that runs during this
        // pass sets a new bit and triggers a later pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HistoryViewState historyViewState = mHistoryViewState;
        PhotoEditorBottomState viewState = mViewState;
        PhotoEditorSaveViewState saveViewState = mSaveViewState;
        // The mask 0x9 covers the history bit and the full rebind. setViewState alone sets 0x2,
        // and 0x2 & 0x9 is 0, so undo and redo are left as they are.
        if ((dirtyFlags & 0x9L) != 0) {
            boolean undoEnabled = historyViewState != null && historyViewState.isUndoEnabled();
            boolean redoEnabled = historyViewState != null && historyViewState.isRedoEnabled();
            this.imageViewUndo.setEnabled(undoEnabled);
            this.imageViewUndo.setImageResource(undoEnabled ? R.drawable.undo : R.drawable.undo_disabled);
            this.imageViewRedo.setEnabled(redoEnabled);
            this.imageViewRedo.setImageResource(redoEnabled ? R.drawable.redo : R.drawable.redo_disabled);
        }
        // The mask 0xe covers the bottom, save and full-rebind bits. For example, a save-state
        // change sets 0x4, and 0x4 & 0xe is 4, so the progress bar and save button are recomputed.
        if ((dirtyFlags & 0xeL) != 0) {
            // The progress shows while the history works or while the photo is being saved.
            int loadingVisibility = viewState != null ? viewState.getProgressVisibility() : View.GONE;
            int savingVisibility = saveViewState != null ? saveViewState.getVisibility() : View.GONE;
            // Loading wins only when it is VISIBLE; otherwise the save state decides. So loading
            // GONE with saving VISIBLE shows the bar, and loading INVISIBLE with saving GONE hides
            // it.
            this.progressBar.setVisibility(
                loadingVisibility == View.VISIBLE ? View.VISIBLE : savingVisibility);
            // isBitmapSaving is true while no save runs, so the save button only takes one save.
            this.imageViewSave.setEnabled(saveViewState == null || saveViewState.isBitmapSaving());
        }
    }
}
