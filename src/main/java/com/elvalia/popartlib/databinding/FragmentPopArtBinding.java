/*
 * Typed handle to the pop-art fragment layout. It exposes seven views as final non-null fields and
 * holds two nullable view states. The subclass sets the fields through the constructor, and its
 * abstract setters store the states. The concrete binding combines both states' loading flags to
 * decide whether the progress bar shows, so the two setters together drive one view.
 */
package com.elvalia.popartlib.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalia.popartlib.ui.PopArtSaveViewState;
import com.elvalia.popartlib.ui.HdrLoadingViewState;
import com.elvalia.popartlib.ui.view.CysaTixView;
import com.elvalia.popartlib.ui.view.FilterSelectionView;

/**
 * Binding of fragment_pop_art: the grid view, the filter list, the grid size seek bar, the three
 * buttons and a progress bar shown while segmenting or saving.
 */
public abstract class FragmentPopArtBinding extends ViewDataBinding {

    @NonNull
    public final TextView applyImageButton;

    @NonNull
    public final TextView cancelImageButton;

    /**
     * CysaTixView is kept under its own name; the binding only holds the reference.
     */
    @NonNull
    public final CysaTixView cysaTixView;

    @NonNull
    public final FilterSelectionView filterSelectionView;

    @NonNull
    public final SeekBar lodSeekBar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView saveImageButton;

    /**
     * Set by setViewModel; the subclass reads its isLoading during each pass.
     */
    @Nullable
    protected HdrLoadingViewState mViewModel;

    /**
     * Set by setSaveViewState; its isLoading is ORed with the view model's to drive the progress
     * bar.
     */
    @Nullable
    protected PopArtSaveViewState mSaveViewState;

    protected FragmentPopArtBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView applyImageButton, TextView cancelImageButton, CysaTixView cysaTixView,
            FilterSelectionView filterSelectionView, SeekBar lodSeekBar, ProgressBar progressBar,
            TextView saveImageButton) {
        // ViewDataBinding is set up before the view fields are assigned, in the same order as the
        // constructor parameters.
        super(_bindingComponent, _root, _localFieldCount);
        this.applyImageButton = applyImageButton;
        this.cancelImageButton = cancelImageButton;
        this.cysaTixView = cysaTixView;
        this.filterSelectionView = filterSelectionView;
        this.lodSeekBar = lodSeekBar;
        this.progressBar = progressBar;
        this.saveImageButton = saveImageButton;
    }

    /**
     * Implementations store the state, set its dirty bit and schedule a rebind, so the view
     * changes on a later pass rather than inside this call.
     */
    public abstract void setViewModel(@Nullable HdrLoadingViewState viewModel);

    public abstract void setSaveViewState(@Nullable PopArtSaveViewState saveViewState);

    /**
     * Returns the last value set, or null before any call.
     */
    @Nullable
    public HdrLoadingViewState getViewModel() {
        return mViewModel;
    }

    @Nullable
    public PopArtSaveViewState getSaveViewState() {
        return mSaveViewState;
    }
}
