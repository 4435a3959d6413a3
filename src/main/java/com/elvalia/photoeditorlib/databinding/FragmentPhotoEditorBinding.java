/*
 * Declares the typed binding for the photo editor screen, which holds the eight views found by id
 * and three bindable states (history, bottom and save) that drive them. Subclasses supply the
 * setters, which store the state and schedule a rebind. The getters here only return the last
 * stored value, which stays null until a setter runs.
 */
package com.elvalia.photoeditorlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatImageView;
import com.elvalia.photoeditorlib.main.HistoryViewState;
import com.elvalia.photoeditorlib.main.PhotoEditorBottomState;
import com.elvalia.photoeditorlib.main.PhotoEditorSaveViewState;
import com.elvalia.photoeditorlib.main.view.MainBottomView;

/**
 * Binding of fragment_photo_editor: the top bar, the photo, the bottom bar and the progress, bound to the
 * history, loading and save states.
 */
public abstract class FragmentPhotoEditorBinding extends ViewDataBinding {

    @NonNull
    public final MainBottomView bottomViewMain;

    @NonNull
    public final AppCompatImageView imageViewBack;

    @NonNull
    public final AppCompatImageView imageViewPhoto;

    @NonNull
    public final AppCompatImageView imageViewRedo;

    @NonNull
    public final AppCompatImageView imageViewSave;

    @NonNull
    public final AppCompatImageView imageViewUndo;

    @NonNull
    public final RelativeLayout layoutTopBar;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Written through setHistoryViewState in the subclass, which marks the history part for
     * rebinding.
     */
    @Bindable
    protected HistoryViewState mHistoryViewState;

    @Bindable
    protected PhotoEditorBottomState mViewState;

    @Bindable
    protected PhotoEditorSaveViewState mSaveViewState;

    /**
     * The view arguments arrive in the order the subclass reads them from its mapped slots 1 to 8,
     * and they are stored as given. _localFieldCount goes on to ViewDataBinding; the subclass
     * passes 0 because it observes no fields.
     */
    protected FragmentPhotoEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MainBottomView bottomViewMain,
            AppCompatImageView imageViewBack,
            AppCompatImageView imageViewPhoto,
            AppCompatImageView imageViewRedo,
            AppCompatImageView imageViewSave,
            AppCompatImageView imageViewUndo,
            RelativeLayout layoutTopBar,
            ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomViewMain = bottomViewMain;
        this.imageViewBack = imageViewBack;
        this.imageViewPhoto = imageViewPhoto;
        this.imageViewRedo = imageViewRedo;
        this.imageViewSave = imageViewSave;
        this.imageViewUndo = imageViewUndo;
        this.layoutTopBar = layoutTopBar;
        this.progressBar = progressBar;
    }

    /**
     * Null is accepted and turns both undo and redo off in the subclass's bindings.
     */
    public abstract void setHistoryViewState(@Nullable HistoryViewState historyViewState);

    @Nullable
    public HistoryViewState getHistoryViewState() {
        return mHistoryViewState;
    }

    public abstract void setViewState(@Nullable PhotoEditorBottomState viewState);

    @Nullable
    public PhotoEditorBottomState getViewState() {
        return mViewState;
    }

    /**
     * Null leaves the save button enabled and the saving part of the progress hidden.
     */
    public abstract void setSaveViewState(@Nullable PhotoEditorSaveViewState saveViewState);

    @Nullable
    public PhotoEditorSaveViewState getSaveViewState() {
        return mSaveViewState;
    }
}
