/*
 * Base for a color item binding: it keeps the DripColorItemViewState that a subclass's
 * setColorItem stores and getColorItem returns, and it holds no views of its own.
 */
package app.drip.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import zenlania.colorpicker.DripColorItemViewState;

public abstract class ColorItemBaseBinding extends ViewDataBinding {

    public DripColorItemViewState mColorItem;

    public ColorItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setColorItem(DripColorItemViewState colorItem);

    public DripColorItemViewState getColorItem() {
        return mColorItem;
    }
}
