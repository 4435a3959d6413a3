/*
 * Gives typed access to the border-scale control: a container, the seek bar inside it and a text
 * view for the scale value. A concrete subclass locates the three views and passes them in.
 */
package app.imagefit.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class BorderScaleBinding extends ViewDataBinding {

    /* views */
    @NonNull
    public final RelativeLayout layoutSeekBar;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    public final AppCompatTextView scaleText;

    /**
     * Receives the three views in the order container, seek bar, text. The casts repeat the
     * declared types.
     */
    public BorderScaleBinding(Object bindingComponent, View view,
            int localFieldCount
            , RelativeLayout layoutSeekBar, AppCompatSeekBar seekBar, AppCompatTextView scaleText
    ) {
        super(bindingComponent, view, localFieldCount);
        this.layoutSeekBar = (RelativeLayout) layoutSeekBar;
        this.seekBar = (AppCompatSeekBar) seekBar;
        this.scaleText = (AppCompatTextView) scaleText;
    }

}
