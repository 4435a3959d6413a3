/*
 * Exposes the views of the blur-level panel: an action bar with apply and cancel icons, and a seek
 * bar for the blur amount. A concrete subclass finds these views in the inflated layout and stores
 * them through the constructor.
 */
package app.imagefit.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

public abstract class BlurSelectionBinding extends ViewDataBinding {

    /* views */
    @NonNull
    public final RelativeLayout actionBar;
    @NonNull
    public final AppCompatImageView applyButton;
    @NonNull
    public final AppCompatImageView cancelButton;
    @NonNull
    public final AppCompatSeekBar blurSeekBar;

    /**
     * The subclass supplies each view already located. The parameter order is action bar, apply,
     * cancel, seek bar, and this order differs from the subclass's slot numbering.
     */
    public BlurSelectionBinding(Object bindingComponent, View view,
            int localFieldCount
            , RelativeLayout actionBar, AppCompatImageView applyButton, AppCompatImageView cancelButton
            , AppCompatSeekBar blurSeekBar
    ) {
        super(bindingComponent, view, localFieldCount);
        this.actionBar = (RelativeLayout) actionBar;
        this.applyButton = (AppCompatImageView) applyButton;
        this.cancelButton = (AppCompatImageView) cancelButton;
        this.blurSeekBar = (AppCompatSeekBar) blurSeekBar;
    }

}
