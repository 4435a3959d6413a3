/*
 * Abstract binding for the mask editor screen: it holds the nine views the layout exposes and the
 * three state variables the screen binds. The subclass constructor hands in the views once and
 * they stay fixed. The state fields are set through the abstract setters, which the subclass
 * implements to store the value and schedule a rebind. The getters return what was last set, or
 * null before any set.
 */
package com.elvalia.maskeditlib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.eraser.EraserUndoRedoViewState;
import app.eraser.EraserViewState;
import app.eraser.MaskEditFragmentSaveState;
import com.elvalia.maskeditlib.ui.view.MaskEditView;

/**
 * Binding of fragment_mask_edit: the brush buttons follow viewState, undo and redo follow
 * undoRedoViewState, and the save overlay follows saveState.
 */
public abstract class FragmentMaskEditBinding extends ViewDataBinding {

    @NonNull
    public final TextView cancelButton;

    @NonNull
    public final TextView clearButton;

    @NonNull
    public final FrameLayout layoutSaveProgress;

    @NonNull
    public final MaskEditView maskEditView;

    @NonNull
    public final TextView paintButton;

    @NonNull
    public final TextView redoButton;

    @NonNull
    public final TextView saveButton;

    @NonNull
    public final SeekBar seekBarBrush;

    @NonNull
    public final TextView undoButton;

    @Nullable
    protected MaskEditFragmentSaveState mSaveState;

    @Nullable
    protected EraserViewState mViewState;

    @Nullable
    protected EraserUndoRedoViewState mUndoRedoViewState;

    /**
     * _localFieldCount is the number of observed fields passed to ViewDataBinding; the subclass
     * passes 0, so none of the state objects is observed for changes.
     */
    protected FragmentMaskEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView cancelButton, TextView clearButton, FrameLayout layoutSaveProgress,
            MaskEditView maskEditView, TextView paintButton, TextView redoButton,
            TextView saveButton, SeekBar seekBarBrush, TextView undoButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.clearButton = clearButton;
        this.layoutSaveProgress = layoutSaveProgress;
        this.maskEditView = maskEditView;
        this.paintButton = paintButton;
        this.redoButton = redoButton;
        this.saveButton = saveButton;
        this.seekBarBrush = seekBarBrush;
        this.undoButton = undoButton;
    }

    /**
     * Implementations store the value in mSaveState and request a rebind; the views change only
     * when the bindings run, not inside this call.
     */
    public abstract void setSaveState(@Nullable MaskEditFragmentSaveState saveState);

    @Nullable
    public MaskEditFragmentSaveState getSaveState() {
        return mSaveState;
    }

    public abstract void setViewState(@Nullable EraserViewState viewState);

    @Nullable
    public EraserViewState getViewState() {
        return mViewState;
    }

    public abstract void setUndoRedoViewState(@Nullable EraserUndoRedoViewState undoRedoViewState);

    @Nullable
    public EraserUndoRedoViewState getUndoRedoViewState() {
        return mUndoRedoViewState;
    }
}
