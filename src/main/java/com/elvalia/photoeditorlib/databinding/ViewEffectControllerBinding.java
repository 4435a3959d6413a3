/*
 * Typed handle to the effect controller layout: three final, non-null button views, filled by the
 * generated subclass through the constructor after ViewDataBinding is set up.
 */
package com.elvalia.photoeditorlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;

/**
 * Binding of view_effect_controller. The layout has no variables; the fields are its buttons.
 */
public abstract class ViewEffectControllerBinding extends ViewDataBinding {

    @NonNull
    public final TextView glitchButton;

    @NonNull
    public final TextView mirrorButton;

    @NonNull
    public final TextView motionButton;

    protected ViewEffectControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView glitchButton,
            TextView mirrorButton,
            TextView motionButton) {
        // The base class is initialised before the three button fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.glitchButton = glitchButton;
        this.mirrorButton = mirrorButton;
        this.motionButton = motionButton;
    }
}
