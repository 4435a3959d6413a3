/*
 * Abstract binding for a motion-trail panel that exposes apply and cancel image buttons and two
 * seek bars, one for alpha and one for density. The constructor forwards the component, root and
 * local field count to ViewDataBinding and only stores the four views; there are no variables or
 * rebind logic.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout_motion: the motion trail's alpha and density bars with apply and cancel.
 */
public abstract class MotionBinding extends ViewDataBinding {
    public final ImageView imageViewApply;
    public final ImageView imageViewCancel;
    public final SeekBar seekBarAlpha;
    public final SeekBar seekBarDensity;

    protected MotionBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView imageViewApply, ImageView imageViewCancel, SeekBar seekBarAlpha, SeekBar seekBarDensity) {
        super(bindingComponent, root, localFieldCount);
        this.imageViewApply = imageViewApply;
        this.imageViewCancel = imageViewCancel;
        this.seekBarAlpha = seekBarAlpha;
        this.seekBarDensity = seekBarDensity;
    }
}
