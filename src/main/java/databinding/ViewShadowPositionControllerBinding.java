/*
 * Exposes a horizontal SeekBar and a vertical SeekBar, each with a value TextView, as public final
 * fields assigned once in the constructor.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Binding of view_shadow_position_controller. The layout has no variables; the fields are its views.
 */
public abstract class ViewShadowPositionControllerBinding extends ViewDataBinding {

    @NonNull
    public final SeekBar horizontalSeekBar;

    @NonNull
    public final TextView horizontalPositionValue;

    @NonNull
    public final SeekBar verticalSeekBar;

    @NonNull
    public final TextView verticalPositionValue;

    /**
     * The arguments are positional: horizontal bar, horizontal value, vertical bar, vertical
     * value. ViewShadowPositionControllerBindingImpl passes its slots 1 to 4 in that order.
     */
    protected ViewShadowPositionControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SeekBar horizontalSeekBar,
            TextView horizontalPositionValue,
            SeekBar verticalSeekBar,
            TextView verticalPositionValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.horizontalSeekBar = horizontalSeekBar;
        this.horizontalPositionValue = horizontalPositionValue;
        this.verticalSeekBar = verticalSeekBar;
        this.verticalPositionValue = verticalPositionValue;
    }
}
