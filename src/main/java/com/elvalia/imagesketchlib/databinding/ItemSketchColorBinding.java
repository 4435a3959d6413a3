/*
 * Declares the swatch view and selection frame of a colour list item and holds the item's view
 * state, which the subclass writes in setViewState and applies. getViewState returns the last
 * state set, or null before any.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagesketchlib.colorview.SketchColorItemViewState;
import com.elvalia.imagesketchlib.colorview.SketchColorView;

/**
 * Binding of item_sketch_color: one colour swatch and its selection frame.
 */
public abstract class ItemSketchColorBinding extends ViewDataBinding {

    @NonNull
    public final SketchColorView colorView;

    @NonNull
    public final View selectedView;

    /**
     * Set only through the subclass's setViewState, which also passes the whole state to the
     * swatch for painting.
     */
    @Nullable
    protected SketchColorItemViewState mViewState;

    protected ItemSketchColorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SketchColorView colorView,
            View selectedView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.colorView = colorView;
        this.selectedView = selectedView;
    }

    public abstract void setViewState(@Nullable SketchColorItemViewState viewState);

    @Nullable
    public SketchColorItemViewState getViewState() {
        return mViewState;
    }
}
