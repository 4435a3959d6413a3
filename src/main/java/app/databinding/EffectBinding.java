/*
 * Base for a binding that pairs a root view with an optional ColorPickerItemViewState.
 * EffectBindingImpl's setEffectModel stores the state and schedules a refresh, and getEffectModel
 * returns the stored value.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.portrait.colorpicker.ColorPickerItemViewState;

public abstract class EffectBinding extends ViewDataBinding {

    @Nullable
    public ColorPickerItemViewState effectModel;

    public EffectBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setEffectModel(@Nullable ColorPickerItemViewState model);

    public @Nullable ColorPickerItemViewState getEffectModel() {
        return effectModel;
    }
}
