/*
 * Declares the two views of a background list item and holds the item's view state. Subclasses
 * store the state through setViewState and decide how it is drawn, and getViewState returns
 * whatever was set last, or null before any call.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import sketchitem.SketchBackgroundItemViewState;

/**
 * Binding of item_sketch_background: one background icon and its selection frame.
 */
public abstract class ItemSketchBackgroundBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final View selectedView;

    /**
     * Written by the subclass's setViewState.
     */
    @Nullable
    protected SketchBackgroundItemViewState mViewState;

    protected ItemSketchBackgroundBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView,
            View selectedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.selectedView = selectedView;
    }

    public abstract void setViewState(@Nullable SketchBackgroundItemViewState viewState);

    @Nullable
    public SketchBackgroundItemViewState getViewState() {
        return mViewState;
    }
}
