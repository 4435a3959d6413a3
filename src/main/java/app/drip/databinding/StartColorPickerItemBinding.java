package app.drip.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import zenlania.colorpicker.DripColorItemViewState;

/**
 * Base binding for the first colour of the picker row: a leading spacer before the colour.
 */
public abstract class StartColorPickerItemBinding extends ViewDataBinding {

    public final Space spacer;
    public DripColorItemViewState mColorItem;

    public StartColorPickerItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Space spacer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spacer = spacer;
    }

    public abstract void setColorItem(DripColorItemViewState colorItem);

    public DripColorItemViewState getColorItem() {
        return mColorItem;
    }
}
