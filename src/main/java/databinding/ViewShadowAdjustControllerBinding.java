/*
 * Exposes a blur SeekBar and an opacity SeekBar, each with its own value TextView, as public final
 * fields set once in the constructor.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Binding of view_shadow_adjust_controller. The layout has no variables; the fields are its views.
 */
public abstract class ViewShadowAdjustControllerBinding extends ViewDataBinding {

    @NonNull
    public final SeekBar blurSeekBar;

    @NonNull
    public final TextView blurSeekBarValue;

    @NonNull
    public final SeekBar opacitySeekBar;

    @NonNull
    public final TextView opacitySeekBarValue;

    /**
     * The arguments go in the order blur bar, blur value, opacity bar, opacity value. This matches
     * slots 1 to 4 in ViewShadowAdjustControllerBindingImpl.
     */
    protected ViewShadowAdjustControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            SeekBar blurSeekBar,
            TextView blurSeekBarValue,
            SeekBar opacitySeekBar,
            TextView opacitySeekBarValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blurSeekBar = blurSeekBar;
        this.blurSeekBarValue = blurSeekBarValue;
        this.opacitySeekBar = opacitySeekBar;
        this.opacitySeekBarValue = opacitySeekBarValue;
    }
}
