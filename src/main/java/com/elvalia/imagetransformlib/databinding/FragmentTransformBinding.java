/*
 * Declares the typed view fields and the viewState variable of fragment_transform.
 * FragmentTransformBindingImpl maps the inflated tree, passes each view to this constructor and
 * applies viewState to the buttons.
 */
package com.elvalia.imagetransformlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import app.transform2.ImageTransformViewState;
import com.elvalia.imagetransformlib.ui.view.AngleTextView;
import com.elvalia.imagetransformlib.ui.view.AngleView;
import com.elvalia.imagetransformlib.ui.view.TransformView;

/**
 * Binding of fragment_transform: the corrected photo, the angle dial and its text, the three
 * correction buttons tinted from viewState, and done and close.
 */
public abstract class FragmentTransformBinding extends ViewDataBinding {

    @NonNull
    public final AngleTextView angleTextView;

    @NonNull
    public final AngleView angleView;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final AppCompatImageView doneButton;

    @NonNull
    public final TextView horizontalButton;

    @NonNull
    public final TextView rotateButton;

    @NonNull
    public final TransformView transformView;

    @NonNull
    public final TextView verticalButton;

    @Bindable
    protected ImageTransformViewState mViewState;

    /**
     * The subclass casts the views before passing them here, in the order of its slot table. The
     * local field count is passed unchanged to ViewDataBinding.
     */
    protected FragmentTransformBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AngleTextView angleTextView,
            AngleView angleView,
            AppCompatImageView closeButton,
            AppCompatImageView doneButton,
            TextView horizontalButton,
            TextView rotateButton,
            TransformView transformView,
            TextView verticalButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.angleTextView = angleTextView;
        this.angleView = angleView;
        this.closeButton = closeButton;
        this.doneButton = doneButton;
        this.horizontalButton = horizontalButton;
        this.rotateButton = rotateButton;
        this.transformView = transformView;
        this.verticalButton = verticalButton;
    }

    /**
     * Implementations store the state and request a rebind instead of updating the views at once.
     */
    public abstract void setViewState(@Nullable ImageTransformViewState viewState);

    @Nullable
    public ImageTransformViewState getViewState() {
        // Returns the last state set, or null before any state is set.
        return mViewState;
    }
}
