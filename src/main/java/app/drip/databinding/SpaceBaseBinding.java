/*
 * Base for a color list spacer binding: it holds a Space view passed in by the subclass, and a
 * DripColorItemViewState field that getColorItem returns and a subclass's setColorItem is left to
 * fill.
 */
package app.drip.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import zenlania.colorpicker.DripColorItemViewState;

public abstract class SpaceBaseBinding extends ViewDataBinding {

    public final Space spacer;
    public DripColorItemViewState mColorItem;

    public SpaceBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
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
