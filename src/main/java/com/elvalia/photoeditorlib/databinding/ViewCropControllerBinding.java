/*
 * Typed handle to the crop controller layout, holding four button views that the generated
 * subclass takes from the inflated hierarchy and passes up through the constructor.
 */
package com.elvalia.photoeditorlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of view_crop_controller. The layout has no variables; the fields are its buttons.
 */
public abstract class ViewCropControllerBinding extends ViewDataBinding {

    @NonNull
    public final TextView cropButton;

    @NonNull
    public final TextView flipButton;

    @NonNull
    public final TextView rotateButton;

    @NonNull
    public final TextView transformButton;

    protected ViewCropControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView cropButton,
            TextView flipButton,
            TextView rotateButton,
            TextView transformButton) {
        // The component, root and local field count go to ViewDataBinding first, so the button
        // fields are assigned before the subclass constructor continues.
        super(_bindingComponent, _root, _localFieldCount);
        this.cropButton = cropButton;
        this.flipButton = flipButton;
        this.rotateButton = rotateButton;
        this.transformButton = transformButton;
    }
}
