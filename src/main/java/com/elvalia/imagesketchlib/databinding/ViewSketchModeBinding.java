/*
 * Holds the picture, selection frame and edit mark of one sketch mode view, found once when the
 * binding is built. Nothing is bound to them, so the owner sets their content and visibility
 * directly.
 */
package com.elvalia.imagesketchlib.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_sketch_mode: a mode's picture, its selection frame and its edit mark.
 */
public abstract class ViewSketchModeBinding extends ViewDataBinding {

    @NonNull
    public final ImageView sketchModeImage;

    @NonNull
    public final View primaryView;

    /**
     * An ImageView, unlike the plain View above it, so it can show an icon.
     */
    @NonNull
    public final ImageView secondaryView;

    protected ViewSketchModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView sketchModeImage,
            View primaryView,
            ImageView secondaryView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sketchModeImage = sketchModeImage;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }
}
