/*
 * Gives the sketch fragment typed access to nine views and three states. The constructor stores
 * each view once, from the views passed in by the subclass. The three state fields start null and
 * are written only by the subclass, through the abstract setters. The getters return whatever was
 * last stored.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.BannerVisibilityState;
import com.elvalia.imagesketchlib.SketchLoadingViewState;
import com.elvalia.imagesketchlib.SketchSaveViewState;
import com.elvalia.imagesketchlib.editview.SketchEditView;
import com.elvalia.imagesketchlib.sketchmodelayout.SketchModeLayout;
import com.elvalia.imagesketchlib.sketchview.SketchView;

/**
 * Binding of fragment_sketch_edit: the sketch view, the mode list, the edit panel, the top bar buttons, and
 * the loading and banner views driven by the fragment's layout, save and banner states.
 */
public abstract class FragmentSketchEditBinding extends ViewDataBinding {

    @NonNull
    public final SketchView sketchView;

    @NonNull
    public final SketchModeLayout sketchModeLayout;

    @NonNull
    public final SketchEditView sketchEditView;

    @NonNull
    public final ImageView cancelButton;

    @NonNull
    public final ImageView saveButton;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final ProgressBar sketchLoadingView;

    /**
     * Typed as a plain View, unlike the two ProgressBar loading views, so only View methods can be
     * called on it.
     */
    @NonNull
    public final View editLoadingView;

    @NonNull
    public final ProgressBar saveLoadingView;

    /**
     * Protected so the subclass can assign it when its setter runs; it stays null until then.
     */
    @Nullable
    protected SketchLoadingViewState mLayoutState;

    @Nullable
    protected SketchSaveViewState mSaveState;

    @Nullable
    protected BannerVisibilityState mBannerState;

    /**
     * Views are passed by position, so any change to this parameter order must be matched where
     * the subclass calls it.
     */
    protected FragmentSketchEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SketchView sketchView,
            SketchModeLayout sketchModeLayout,
            SketchEditView sketchEditView,
            ImageView cancelButton,
            ImageView saveButton,
            FrameLayout bannerContainer,
            ProgressBar sketchLoadingView,
            View editLoadingView,
            ProgressBar saveLoadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sketchView = sketchView;
        this.sketchModeLayout = sketchModeLayout;
        this.sketchEditView = sketchEditView;
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.bannerContainer = bannerContainer;
        this.sketchLoadingView = sketchLoadingView;
        this.editLoadingView = editLoadingView;
        this.saveLoadingView = saveLoadingView;
    }

    /**
     * The getter below returns mLayoutState, so a state set here shows up there only if the
     * subclass stores it.
     */
    public abstract void setLayoutState(@Nullable SketchLoadingViewState layoutState);

    @Nullable
    public SketchLoadingViewState getLayoutState() {
        return mLayoutState;
    }

    public abstract void setSaveState(@Nullable SketchSaveViewState saveState);

    @Nullable
    public SketchSaveViewState getSaveState() {
        return mSaveState;
    }

    /**
     * BannerVisibilityState.getVisibility maps false to GONE, not INVISIBLE, so a hidden banner
     * also frees its space in the layout.
     */
    public abstract void setBannerState(@Nullable BannerVisibilityState bannerState);

    @Nullable
    public BannerVisibilityState getBannerState() {
        return mBannerState;
    }
}
